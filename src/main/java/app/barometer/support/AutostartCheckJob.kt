package app.barometer.support

import android.app.ActivityManager
import android.content.Context
import androidx.lifecycle.Lifecycle
import app.alerts.ui.AutostartConfirmationDialog
import kotlinx.coroutines.delay
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.service.BarometerLoggingService
import kotlin.time.Duration.Companion.seconds

/**
 * Helper class that continues the verification of autostart after main activity is shown:
 * one second later, if the activity is still resumed and the logging service is not running,
 * the autostart confirmation dialog is shown.
 */
internal class AutostartCheckJob(private val activity: MainActivity) {
    /**
     * Waits a second after the main activity is shown, then offers the autostart dialog only if
     * the activity is still resumed and the logging service is not running.
     */
    suspend fun run() {
        delay(1.seconds)
        if (activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val activityManager =
                activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Int.MAX_VALUE asks for every running service, so the match below is never cut off by
            // a result limit.
            val services = activityManager.getRunningServices(Int.MAX_VALUE)
            val isServiceRunning =
                services.any { it.service.className == BarometerLoggingService::class.java.name }
            if (!isServiceRunning) {
                val fragmentManager = activity.supportFragmentManager
                // The tag lookup keeps a second dialog from being stacked when this job runs again
                // while one is still showing.
                if (fragmentManager.findFragmentByTag("AutostartConfirmationDialog") == null) {
                    val dialog = AutostartConfirmationDialog()
                    dialog.show(fragmentManager, "AutostartConfirmationDialog")
                }
            }
        }

    }
}
