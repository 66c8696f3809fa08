/*
 * Handles a dialog button click in one of three ways picked by kind, which is set through one of
 * two constructors. Kind 0 passes the request code stored in arguments to onUpgradeRequested on
 * the target fragment or, failing that, on the host activity. Kind 1 calls onDialogHidden the same
 * way. Any other kind, which the EditText constructor fixes at 2, parses a millibar value from the
 * text field, saves it as a float preference chosen by the dialog's target request code, then
 * refreshes that preference's summary on the configuration fragment. onClick casts owner and host
 * by kind, so kind has to match the constructor that built the listener.
 */
package app.dialog.gauge

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import galtarex.Logger2
import app.alerts.ui.BoundedValueDialogFragment
import app.fragment.FragmentHelper
import common.alert.UpgradeListener as DialogResultListener
import settings.Settings as PreferenceStore
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.fragment.dialog.MainScreenGaugeConfigurationFragment

/**
 * host is typed as KeyEvent.Callback because both an activity and an EditText implement it;
 * onClick casts it back to the concrete type for its kind.
 */
class DialogClickListener private constructor(
    val kind: Int,
    val owner: DialogFragment,
    val arguments: Bundle,
    val host: KeyEvent.Callback?
) : DialogInterface.OnClickListener {

    /**
     * The caller picks kind here; only kinds 0 and 1 treat owner as a GaugeValueDialog and host as
     * a nullable activity.
     */
    constructor(owner: GaugeValueDialog, arguments: Bundle, activity: FragmentActivity?, kind: Int) : this(
        kind,
        owner,
        arguments,
        activity
    )

    /**
     * Fixes kind at 2 so the click falls into the else branch, which expects owner to be a
     * BoundedValueDialogFragment and host an EditText.
     */
    constructor(owner: BoundedValueDialogFragment, host: EditText, arguments: Bundle) : this(
        2,
        owner,
        arguments,
        host
    )

    /**
     * dialogInterface and which are never read, so every button given this listener does the same
     * thing.
     */
    override fun onClick(dialogInterface: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                val dialog = owner as GaugeValueDialog
                val activity = host as FragmentActivity?
                val argRequestCode = arguments.getInt(GaugeValueDialog.ARG_REQUEST_CODE)
                val targetFragment = dialog.targetFragment
                // The target fragment is asked first; the activity is used only when the fragment
                // does not implement the listener.
                if (targetFragment is DialogResultListener) {
                    targetFragment.onUpgradeRequested(argRequestCode)
                } else if (activity is DialogResultListener) {
                    activity.onUpgradeRequested(argRequestCode)
                } else {
                    // With no listener on either side, failMissingListener is called and the click
                    // then ends in a NullPointerException, so it never returns quietly.
                    FragmentHelper.failMissingListener(targetFragment, activity)
                    throw NullPointerException()
                }
            }
            1 -> {
                val activity = host as FragmentActivity?
                val argRequestCode = arguments.getInt(GaugeValueDialog.ARG_REQUEST_CODE)
                val targetFragment = (owner as GaugeValueDialog).targetFragment
                if (targetFragment is DialogResultListener) {
                    targetFragment.onDialogHidden()
                } else if (activity is DialogResultListener) {
                    activity.onDialogHidden()
                } else if (targetFragment == null && activity == null) {
                    Logger2.wtf("Both target fragment and activity are null")
                } else {
                    FragmentHelper.failMissingListener(targetFragment, activity)
                    throw NullPointerException()
                }
            }
            else -> {
                val dialog = owner as BoundedValueDialogFragment
                // The parsed number is stored under whichever key the request code picks below, so
                // it is not only a minimum: it may also be a maximum, a division count or a number
                // of decimal places.
                val minimumValue = BoundedValueDialogFragment.parseMillibars(
                    host as EditText,
                    arguments
                )
                val targetFragment = dialog.targetFragment
                if (targetFragment is MainScreenGaugeConfigurationFragment) {
                    val fragment = targetFragment
                    // The request code set on the dialog, not the one in arguments, decides which
                    // preference gets the value.
                    val targetRequestCode = dialog.targetRequestCode
                    // Codes 3 and 4 refresh the summary with the pressure unit, codes 5, 6, 8 and
                    // 9 the plain count summary. Code 7 and every other code throw.
                    when (targetRequestCode) {
                        3 -> {
                            PreferenceStore.putFloat(
                                R.string.preferences_key_manual_scale_minimum_mbars,
                                minimumValue
                            )
                            fragment.updateSummaryWithUnit(
                                fragment.findPreferenceByResId(R.string.preferences_key_manual_scale_minimum_mbars),
                                R.string.preferences_key_manual_scale_minimum_mbars
                            )
                        }
                        4 -> {
                            PreferenceStore.putFloat(
                                R.string.preferences_key_manual_scale_maximum_mbars,
                                minimumValue
                            )
                            fragment.updateSummaryWithUnit(
                                fragment.findPreferenceByResId(R.string.preferences_key_manual_scale_maximum_mbars),
                                R.string.preferences_key_manual_scale_maximum_mbars
                            )
                        }
                        5 -> {
                            PreferenceStore.putFloat(
                                R.string.preferences_key_manual_scale_divisions_with_label,
                                minimumValue
                            )
                            fragment.updateSummary(
                                fragment.findPreferenceByResId(R.string.preferences_key_manual_scale_divisions_with_label),
                                R.string.preferences_key_manual_scale_divisions_with_label
                            )
                        }
                        6 -> {
                            PreferenceStore.putFloat(
                                R.string.preferences_key_manual_scale_minor_divisions_without_label,
                                minimumValue
                            )
                            fragment.updateSummary(
                                fragment.findPreferenceByResId(R.string.preferences_key_manual_scale_minor_divisions_without_label),
                                R.string.preferences_key_manual_scale_minor_divisions_without_label
                            )
                        }
                        8 -> {
                            PreferenceStore.putFloat(
                                R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale,
                                minimumValue
                            )
                            fragment.updateSummary(
                                fragment.findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale),
                                R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale
                            )
                        }
                        9 -> {
                            PreferenceStore.putFloat(
                                R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number,
                                minimumValue
                            )
                            fragment.updateSummary(
                                fragment.findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number),
                                R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number
                            )
                        }
                        else -> throw UnsupportedOperationException(
                            "Unknown request $targetRequestCode"
                        )
                    }
                } else {
                    // A null target fragment fails on the !! with a NullPointerException before
                    // this message is built; a target of any other class raises AssertionError
                    // naming both classes.
                    throw AssertionError(
                        "${targetFragment!!.javaClass.name} does not implement ${MainScreenGaugeConfigurationFragment::class.java.name}"
                    )
                }
            }
        }
    }
}
