/*
 * Implements a no-argument Kotlin function reference whose invoke dispatches on index to one call
 * on the receiver. The receiver is cast to the type that index expects, so a receiver of another
 * type throws ClassCastException. Action indices return Unit, while check indices return a
 * Boolean. Index 8 reads the saved places as JSON and emits them. Index 11 tears a database down
 * in a fixed order. Any index outside 0 to 14 falls through to a main-thread check.
 */
package app.tasks2

import android.os.Looper
import alert.PlacesHolder
import alert.PlacesLoadedState
import app.concurrent.Database
import app.defaults.StringUtils
import app.notifications.settings.NotificationPreferencesFragment
import app.settings.SettingsFragment
import common.Refreshable
import cleanup.Disposable
import scope.ScopeFactory
import kotlin.jvm.internal.FunctionReferenceImpl
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.activity.TableViewActivity
import net.garvotec.android.apps.barometer.utils.PlacesInfoListType
import storage.PreferenceStore
import json.JsonSerializer

// Function references that share one class; index selects the referenced call.
class ReferenceInvoker(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, index: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {

    /**
     * The pairs 0 and 1, 2 and 3, 4 and 5, 6 and 7, and 9 and 10 each run identical code, so both
     * indices in a pair behave the same.
     */
    override fun invoke(): Any? {
        when (this.index) {
            0 -> {
                (this@ReferenceInvoker.receiver as NotificationPreferencesFragment).updatePreview();
                return Unit
            }

            1 -> {
                (this@ReferenceInvoker.receiver as NotificationPreferencesFragment).updatePreview();
                return Unit
            }

            2 -> {
                (this@ReferenceInvoker.receiver as Refreshable).refresh();
                return Unit
            }

            3 -> {
                (this@ReferenceInvoker.receiver as Refreshable).refresh();
                return Unit
            }

            4 -> {
                (this@ReferenceInvoker.receiver as Disposable).dispose();
                return Unit
            }

            5 -> {
                (this@ReferenceInvoker.receiver as Disposable).dispose();
                return Unit
            }

            6 -> {
                val activity = this@ReferenceInvoker.receiver as MainActivity;
                // This is true only when billing is enabled and the purchase info is not
                // available; for example, disabled billing gives false whatever the view model
                // holds.
                return activity.billingEnabled && !activity.inAppPurchasesInfoViewModel.isAvailable
            }

            7 -> {
                val activity = this@ReferenceInvoker.receiver as MainActivity;
                return activity.billingEnabled && !activity.inAppPurchasesInfoViewModel.isAvailable
            }

            8 -> {
                val holder = this@ReferenceInvoker.receiver as PlacesHolder;
                val serializer = JsonSerializer()
                val type = PlacesInfoListType().getType()
                val json = PreferenceStore.getString(R.string.preferences_key_my_places)
                // The empty list covers both a blank stored string and a parse that yields null,
                // so the emitted state always carries a list.
                var places: List<*> = emptyList<Any>()
                if (!StringUtils.isBlank(json)) places =
                    serializer.fromJson(
                        json,
                        type
                    ) as List<*>? ?: emptyList<Any>()

                holder.emitter.emit(null, PlacesLoadedState(places));
                return Unit
            }

            9 -> {
                return TableViewActivity.isReady(this@ReferenceInvoker.receiver as TableViewActivity)
            }

            10 -> {
                return TableViewActivity.isReady(this@ReferenceInvoker.receiver as TableViewActivity)
            }

            11 -> {
                val database = this@ReferenceInvoker.receiver as Database;
                // The scope is cancelled first, then the database is shut down, and its connection
                // pool is closed last.
                ScopeFactory.cancel(database.coroutineScope);
                database.shutdown();
                database.connectionManager.pool.close();
                return Unit
            }

            12 -> {
                (this@ReferenceInvoker.receiver as SettingsFragment).notifyPreferenceChanged();
                return Unit
            }

            13 -> {
                // This is true when the current thread's name contains the background-thread
                // prefix given here.
                return StringUtils.contains(Thread.currentThread().getName(), "Firebase Background Thread #")
            }

            14 -> {
                // This works the same as index 13, but with the blocking-thread prefix.
                return StringUtils.contains(Thread.currentThread().getName(), "Firebase Blocking Thread #")
            }

            else -> {
                // Any other index, including negative ones, returns true when the call runs off
                // the main thread.
                return !Looper.getMainLooper().isCurrentThread
            }
        }
    }

    /**
     * The index is fixed at construction and selects the branch on every call.
     */
    val index: Int = index

}
