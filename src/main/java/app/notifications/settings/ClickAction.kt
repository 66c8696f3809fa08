package app.notifications.settings

import android.content.Context
import androidx.lifecycle.lifecycleScope
import androidx.core.content.ContextCompat
import barometer.scheduling.BarometerScheduler
import app.upgrade.showUpgradeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import settings.Settings

/**
 * TaskContinuation kind 2: starts the logging service when autostart is enabled, so its
 * notification follows the new settings.
 */
fun Context.startLoggingIfAutostart() {
    if (Settings.getSharedPreferences().getBoolean(getString(R.string.preferences_key_autostart), false))
        ContextCompat.startForegroundService(this, BarometerScheduler.createPollingIntent(this, "NOTIFICATION_UPDATE"))
}

/**
 * Codes: 0 returns the app name, 1 asks the logging service to update its notification, 2 shows
 * the upgrade dialog, and any other value opens the upgrade screen.
 */
class ClickAction(private val fragment: NotificationPreferencesFragment, private val actionType: Int) : Function0<Any?> {
    override fun invoke(): Any {
        when (actionType) {
            0 -> {
                // Code 0 is the only branch that returns a value rather than Unit.
                return fragment.requireContext().getString(com.karumi.dexter.R.string.app_name)
            }
            1 -> {
                    fragment.lifecycleScope.launch {
                        withContext(Dispatchers.Main) {
                            fragment.requireContext().startLoggingIfAutostart()
                        }
                    }
                return Unit
            }
            2 -> {
                // The dialog gets code 3, which falls to the else branch and opens the upgrade
                // screen from the notifications source.
                fragment.requireActivity().showUpgradeDialog(
                    R.string.sku_charts_and_widgets_title,
                    R.string.sku_charts_and_widgets,
                    ClickAction(fragment, 3)
                )
                return Unit
            }
            else -> {
                fragment.requireActivity().startActivity(UpgradeActivity.newIntent(
                    fragment.requireContext(),
                    "notifications"
                ))
                return Unit
            }
        }
    }
}
