/*
 * One broadcast receiver class serves several unrelated listeners. Each constructor stores a
 * target object and an integer kind, and onReceive switches on kind, casts the target to that
 * branch's type and forwards the broadcast to it. The no-argument constructor binds the shared
 * ScreenStateTracker instance with kind 7, the Hub constructor uses kind 0, and the PlaybackSource
 * constructor uses kind 8 with the dispatcher as target. Other kinds come only through the general
 * constructor, and a kind without its own case reaches the IntentHandler branch.
 */
package app.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.util.Log
import app.common.FeatureFlags
import app.core2.AudioRouteMonitor
import app.core2.AudioRoutes
import app.core2.BackgroundWorker
import app.core2.DispatchEvent
import app.core2.EventDispatcher
import app.core2.PlaybackAttributes
import app.core2.PlaybackSource
import app.core2.ReceiverTask
import app.core2.ScreenStateTracker
import app.core2.StateMonitor
import app.core2.StateReporter
import app.dispatch5.NetworkMonitor
import app.events.EventMonitor
import app.intents.IntentHandler
import app.loading.BaseLoadRequest
import app.prefs.PreferenceStore
import app.cache.Request
import app.util.CollectionUtils
import app.util2.DatabaseUtils
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainActivity
import java.util.ArrayList

class DispatchingReceiver : BroadcastReceiver {

    /**
     * The caller must pass a target whose type matches the branch that kind selects, because
     * onReceive casts without checking and a mismatch throws ClassCastException.
     */
    constructor(target: Any, kind: Int) : super() {
        this.kind = kind
        this.target = target
    }

    constructor() : super() {
        this.target = ScreenStateTracker.instance
        this.kind = 7
    }

    constructor(hub: Hub) : super() {
        this.kind = 0
        this.target = hub
    }

    constructor(source: PlaybackSource, b: EventDispatcher) : super() {
        this.kind = 8
        this.target = b
    }

    /**
     * Held as Any and cast to a concrete type only inside the branch chosen by kind.
     */
    @JvmField
    val target: Any

    // Selects which handler in onReceive serves the broadcast
    @JvmField
    val kind: Int

    override fun onReceive(context: Context?, intent: Intent?) {
        when (kind) {
            9 -> {
                // isInitialStickyBroadcast is true for a sticky broadcast's current value
                // delivered at registration, so the route monitor reacts only to broadcasts sent
                // after it registered.
                if (isInitialStickyBroadcast) {
                    // ignore
                } else {
                    val routeMonitor = target as AudioRouteMonitor
                    // The new route is resolved from the context, the intent, and the monitor's
                    // current playback attributes and routed device, then handed to
                    // onRouteChanged.
                    routeMonitor.onRouteChanged(AudioRoutes.resolve(context, intent, routeMonitor.attributes as PlaybackAttributes?, routeMonitor.routedDevice as AudioDeviceInfo?))
                }
            }
            0 -> {
                val hub = target as Hub
                // A null intent or a null action is only logged as an error, and nothing is
                // scheduled.
                if (intent == null) {
                    val logger = hub.logger
                    Hub.ensureInitialized(logger)
                    logger.errorLog.log("App receiver called with null intent")
                } else {
                    val action = intent.action
                    if (action == null) {
                        val logger = hub.logger
                        Hub.ensureInitialized(logger)
                        logger.errorLog.log("App receiver called with null action")
                    } else {
                        // The hashCode switch only pre-filters; equals confirms the action, so a
                        // different string with the same hash falls out of its case and reaches
                        // the unknown-action log below.
                        when (action.hashCode()) {
                            1279883384 -> if (action.equals("com.google.android.gms.measurement.BATCHES_AVAILABLE")) {
                                val logger = hub.logger
                                Hub.ensureInitialized(logger)
                                logger.verboseLog.log("[sgtm] App Receiver notified batches are available")
                                val scheduler = hub.scheduler
                                Hub.ensureInitialized(scheduler)
                                // The receiver posts a Request built with the hub and code 13 to
                                // the scheduler and returns right after posting.
                                scheduler.post(Request(hub, 13))
                                return
                            }
                            -1928239649 -> if (action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                                // Flags are loaded before the TRIGGERS check. When the flag is
                                // off, the broadcast is dropped without the unknown-action error.
                                FeatureFlags.ensureLoaded()
                                if (!hub.config.isEnabled(null, ConfigFlags.TRIGGERS)) {
                                    return
                                } else {
                                    val logger = hub.logger
                                    Hub.ensureInitialized(logger)
                                    logger.verboseLog.log("App receiver notified triggers are available")
                                    val scheduler = hub.scheduler
                                    Hub.ensureInitialized(scheduler)
                                    scheduler.post(Request(hub, 14))
                                    return
                                }
                            }
                        }
                        // Reached when the action matched neither case.
                        val logger = hub.logger
                        Hub.ensureInitialized(logger)
                        logger.errorLog.log("App receiver called with unknown action")
                    }
                }
            }
            1 -> {
                val monitor = target as NetworkMonitor
                // Work happens only on a change. A false-to-true change restarts requests, a
                // true-to-false change only logs, and an unchanged state does nothing.
                val wasConnected = monitor.isConnected
                monitor.isConnected = NetworkMonitor.checkConnected(context)
                if (wasConnected != monitor.isConnected) {
                    // Level 3 is Log.DEBUG, so the message appears only when debug logging is
                    // enabled for that tag.
                    if (Log.isLoggable("ConnectivityMonitor", 3)) {
                        Log.d("ConnectivityMonitor", "connectivity changed, isConnected: " + monitor.isConnected)
                    }
                    val listener = monitor.listener
                    if (monitor.isConnected) {
                        // The loop holds the listener's lock and runs over a snapshot of the
                        // requests. Each request that is neither complete nor cleared is cleared,
                        // then begun at once, or added to the observer list when the queue is
                        // paused.
                        synchronized(listener.lock) {
                            val globalListener = listener.requestQueue
                            for (request in CollectionUtils.snapshot(globalListener.requests)) {
                                val listenerRequest = request as BaseLoadRequest
                                if (!listenerRequest.isComplete() && !listenerRequest.isCleared()) {
                                    listenerRequest.clear()
                                    if (!globalListener.paused) {
                                        listenerRequest.begin()
                                    } else {
                                        (globalListener.observer as ArrayList<Any?>).add(listenerRequest)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            2 -> {
                // A missing intent or a missing color-scheme extra throws
                // IllegalArgumentException. Otherwise the value is saved under the theme key and
                // the target activity is restarted.
                val stringExtra = intent?.getStringExtra("com.example.android.apps.barometer.extra.COLOR_SCHEME") ?: throw IllegalArgumentException("Color scheme is mandatory")
                PreferenceStore.putString(R.string.pref_key_theme, stringExtra)
                DatabaseUtils.restartActivity(target as MainActivity)
            }
            3 -> {
                (target as EventMonitor).refresh()
            }
            4 -> {
                (target as StateMonitor).update()
            }
            5 -> {
                (target as StateReporter).report(3)
            }
            6 -> {
                val worker = target as BackgroundWorker
                // onReceive itself does no work here; a ReceiverTask holding this receiver and the
                // context runs on the worker's executor.
                val task = ReceiverTask(0, this, context)
                worker.executor.execute(task)
            }
            7 -> {
                val tracker = target as ScreenStateTracker
                // intent!! throws on a null intent. SCREEN_OFF notifies with true and then sets
                // screenOff, SCREEN_ON does the reverse, and other actions are ignored.
                if (intent!!.action == "android.intent.action.SCREEN_OFF") {
                    tracker.notifyScreenState(true, tracker.listener)
                    tracker.screenOff = true
                } else if (intent.action == "android.intent.action.SCREEN_ON") {
                    tracker.notifyScreenState(false, tracker.listener)
                    tracker.screenOff = false
                }
            }
            8 -> {
                // Only the becoming-noisy action is forwarded, as a DispatchEvent built with 9;
                // any other action is ignored.
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY == intent!!.action) {
                    (target as EventDispatcher).dispatch(DispatchEvent(9))
                }
            }
            else -> {
                (target as IntentHandler).handleIntent(intent!!)
            }
        }
    }
}
