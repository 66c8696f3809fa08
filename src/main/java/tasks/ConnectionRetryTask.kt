package tasks

import android.app.ActivityManager
import android.content.Context
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import net.garvotec.android.apps.barometer.service.BarometerLoggingService
import kotlin.coroutines.Continuation

/**
 * Work that runs while a dialog is shown: kind 3 watches whether the logging service runs while
 * the autostart confirmation asks to start it, and closes the dialog once it does.
 */
class ConnectionRetryTask(val dialog: DialogFragment, continuation: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (kind) {
            3 -> {
                val activityManager =
                    dialog.requireContext().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                while (scope.isActive) {
                    @Suppress("DEPRECATION")
                    val running = activityManager.getRunningServices(Int.MAX_VALUE)
                        .any { it.service.className == BarometerLoggingService::class.java.name }
                    if (running) {
                        dialog.dismissAllowingStateLoss()
                        return
                    }
                    delay(CHECK_INTERVAL_MILLIS)
                }
            }
        }
    }

    companion object {
        private const val CHECK_INTERVAL_MILLIS = 1000L
    }
}
