package net.garvotec.android.apps.barometer.service

import android.content.Context
import android.content.Intent
import app.alerts.BarometerJobHelper
import app.alerts.ForegroundServiceStarter
import app.notifications.settings.ChartPreviewLoader
import app.alerts.SensorListenerHolder
import barometer.scheduling.BarometerScheduler
import galtarex.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import storage.NextPollTimestampLambda

/**
 * The background pressure logging service. It runs in the foreground (see
 * BarometerDataProcessingService) and answers POLL_BAROMETER requests (BarometerScheduler): the
 * first one starts the periodic polling, a later one polls once more. After each poll its ongoing
 * notification (ForegroundServiceStarter) and the home-screen widgets show the latest reading.
 */
class BarometerLoggingService : BarometerDataProcessingService() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val listenerHolder = SensorListenerHolder()
    private var polling: Job? = null
    private val pollLock = Mutex()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val result = super.onStartCommand(intent, flags, startId)
        if (intent != null && intent.action == BarometerScheduler.createPollingIntent(this, null).action) {
            val tag = intent.getStringExtra("extra.tag") ?: ""
            if (polling?.isActive == true) {
                scope.launch { poll(tag) }
            } else {
                polling = scope.launch {
                    while (isActive) {
                        poll(tag)
                        val nextPollAt = withContext(Dispatchers.IO, NextPollTimestampLambda(2, null, 2)) as Long?
                        // Without a stored sample (no sensor, or the poll failed) it tries again later.
                        delay(if (nextPollAt == null) RETRY_MILLIS else nextPollAt - System.currentTimeMillis())
                    }
                }
            }
        }
        return result
    }

    private suspend fun poll(tag: String) {
        try {
            // One poll at a time: a request arriving mid-poll (a cold start's PERIODICAL and
            // SINGLE_POLL) then finds the new reading and is too early.
            pollLock.withLock { BarometerJobHelper.pollPressure(tag, listenerHolder, applicationContext) }
            // the ongoing notification and the widgets show the latest reading
            ForegroundServiceStarter.start(this)
            withContext(Dispatchers.Main) { ChartPreviewLoader(0, applicationContext).invoke(this) }
        } catch (t: Throwable) {
            if (t is kotlinx.coroutines.CancellationException) throw t
            Logger2.wtfWithThrowable(t, "$tag Polling failed")
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val RETRY_MILLIS = 5L * 60L * 1000L

        /** Starts the logging service in the foreground with the periodic polling. */
        @JvmStatic
        fun start(context: Context) {
            BarometerScheduler.schedulePolling(context)
        }
    }
}
