/*
 * Routes a dialog button click to an action chosen by kind, which also fixes the type the owner is
 * cast to. Branches that need a host first check that their activity or target fragment implements
 * the expected listener interface. If it does not, they throw UnsupportedOperationException naming
 * both classes. The actions are: turning autostart on and starting the polling foreground service,
 * starting logging in a coroutine, reporting an alert choice, opening the app's system details
 * page, and recording a list selection before dismissing.
 */
package app.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.lifecycle.lifecycleScope

import app.notifications.settings.startLoggingIfAutostart
import barometer.scheduling.BarometerScheduler
import kotlinx.coroutines.launch
import app.alerts.ui.AutostartConfirmationDialog
import app.alerts.ui.AutostartHost
import app.alerts.ui.ChoiceDialogListener
import app.alerts.ui.CustomAlertDialog
import app.alerts.ui.DeleteAllDataConfirmDialog
import charts.Listener
import androidx.core.content.ContextCompat

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.activity.TableViewActivity

import nl.SettingsDialog
import settings.Settings as PreferenceStore
import app.settings.ListPreferenceDialog

/**
 * The type of owner follows kind: 0 is a Function0, 1 an AutostartConfirmationDialog, 2 a
 * DeleteAllDataConfirmDialog, 3 a CustomAlertDialog, 4 a SettingsDialog, and any other value a
 * ListPreferenceDialog. A mismatch throws ClassCastException.
 */
internal class DialogButtonListener(
    private val owner: Any,
    private val kind: Int
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        @Suppress("DEPRECATION")
        when (kind) {
            // Kind 0 only runs the wrapped function and discards its result.
            0 -> {
                (owner as Function0<*>).invoke()
            }
            1 -> {
                val autostartConfirmationDialog = owner as AutostartConfirmationDialog
                val activity = autostartConfirmationDialog.requireActivity()
                // The host check comes before dismiss, so when it fails the throw happens before
                // the dialog is dismissed.
                if (activity !is AutostartHost) {
                    AutostartHost::class.java.name.let {
                        activity.javaClass.name.plus(
                            " does not implement $it"
                        )
                    }.let {
                        throw UnsupportedOperationException(
                            it
                        )
                    }
                }

                dialog!!.dismiss()
                val activityInstance = activity as MainActivity
                // The autostart preference is stored before the polling service starts, and the
                // polling intent is tagged with the source MAIN_ACTIVITY.
                PreferenceStore.putBoolean(
                    R.string.preferences_key_autostart,
                    true
                )
                val status =
                    BarometerScheduler.createPollingIntent(
                        activityInstance,
                        "MAIN_ACTIVITY"
                    )
                // ContextCompat starts it as a foreground service on API 26 and later, and as a
                // plain service below that.
                ContextCompat.startForegroundService(
                    activityInstance,
                    status
                )
            }
            2 -> {
                val deleteAllDataConfirmDialog = owner as DeleteAllDataConfirmDialog
                val activity = deleteAllDataConfirmDialog.requireActivity()
                if (activity !is Listener) {
                    Listener::class.java.name.let {
                        activity.javaClass.name.plus(" does not implement $it")
                    }.let {
                        throw UnsupportedOperationException(
                            it
                        )
                    }
                }

                dialog!!.dismiss()
                val activity2 = activity as TableViewActivity
                // startLoggingIfAutostart is a suspend call, so it runs in the activity's
                // lifecycleScope and is cancelled if the activity is destroyed.
                activity2.lifecycleScope.launch {
                    // TaskContinuation kind 2
                    activity2.startLoggingIfAutostart()
                }
            }
            3 -> {
                // Report the choice to the target fragment, or to the hosting activity if there is none
                val alertDialog = owner as CustomAlertDialog
                val targetFragment = alertDialog.targetFragment
                if (targetFragment != null) {
                    if (targetFragment !is ChoiceDialogListener) {
                        ChoiceDialogListener::class.java.name.let {
                            targetFragment.javaClass.name.plus(
                                " does not implement $it"
                            )
                        }.let {
                            throw UnsupportedOperationException(
                                it
                            )
                        }
                    }

                    targetFragment.onChoiceMade(
                        alertDialog.getAlertDefinition()
                    )
                    Unit
                } else {
                    val activity5 =
                        alertDialog.activity
                    if (activity5 !is ChoiceDialogListener) {
                        ChoiceDialogListener::class.java.name.let {
                            activity5!!.javaClass.name.plus(" does not implement $it")
                        }.let {
                            throw UnsupportedOperationException(
                                it
                            )
                        }
                    }

                    activity5.onChoiceMade(
                        alertDialog.getAlertDefinition()
                    )
                    Unit
                }
            }
            4 -> {
                val fragment = owner as SettingsDialog
                // Builds the system app-details screen intent for this app from a package: URI of
                // its own package name; NEW_TASK lets it start in its own task.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.fromParts("package", fragment.requireContext().packageName, null)
                fragment.startActivity(intent)
            }
            else -> {
                val listDialog = owner as ListPreferenceDialog
                // The clicked row index becomes the selection, and clickedButton is set to -1
                // before dismiss, so both values are in place when the dialog closes.
                listDialog.selectedIndex = which
                dialog!!
                listDialog.clickedButton = -1
                dialog.dismiss()
            }
        }
    }
}
