/*
 * A clickable text span bound to one placeholder name; a click redraws the view, then either hands
 * the name to a holder object or opens an editor for the matching field of the host's alert
 * definition. Editors are value-entry dialogs for pressures and hours, or choice dialogs over an
 * enum's values, each seeded with the field's current value and shown for the host with a distinct
 * integer from 1 to 8. The target sits behind a soft or weak reference, so a span does not keep it
 * reachable; a null reference does nothing, and a cleared one only logs.
 */
package galtarex

import android.text.style.ClickableSpan
import android.view.View
import app.alerts.ui.CustomAlertDialog
import app.alerts.ui.AlertEditorHost
import app.alerts.ui.EditValueDialogFragment
import dialogs.ChoiceDialogFactory
import java.lang.ref.Reference
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import logging.ErrorLogger
import settings.Settings as PreferenceStore
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.model.customalerts.PressureChangeType
import net.garvotec.android.apps.barometer.model.customalerts.PressureComparator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionOperator
import net.garvotec.android.apps.barometer.model.customalerts.SecondaryConditionPressureComparator

/**
 * Clickable placeholder link. Kind 0 notifies a [StateHolder] behind a soft reference,
 * any other kind opens the editor dialog for the placeholder on a [CustomAlertDialog].
 */
class PlaceholderLinkSpan(
        private val reference: Reference<*>?,
        private val placeholder: String,
        private val kind: Int) : ClickableSpan() {

    /**
     * The kind must match the reference given at construction: kind 0 expects a SoftReference to a
     * StateHolder, any other kind a WeakReference to an AlertEditorHost.
     */
    override fun onClick(widget: View) {
        when (kind) {
            0 -> {
                widget.invalidate()
                // A null reference ends the click silently; only a cleared reference is logged.
                val listenerRef = reference as SoftReference<StateHolder>?
                if (listenerRef != null) {
                    val holder = listenerRef.get()
                    if (holder != null) {
                        // The placeholder name is passed unchanged, so the holder decides what it
                        // means.
                        holder.state(placeholder)
                    } else {
                        Logger2.wtf("Link listener reference is null")
                    }
                }
            }
            else -> {
                widget.invalidate()
                // Same null handling as kind 0: no reference means no action.
                val weakReference = reference as WeakReference<AlertEditorHost>?
                if (weakReference != null) {
                    val dialog = weakReference.get()
                    if (dialog != null) {
                        // The host must really be a CustomAlertDialog; any other AlertEditorHost
                        // throws ClassCastException here.
                        val unwrapped = dialog as CustomAlertDialog
                        // Names must match exactly, including the BELLOW spelling; any other name
                        // throws AssertionError.
                        when (placeholder) {
                            "PRESSURE_VALUE" -> {
                                // The stored value is in millibars, while the display unit comes
                                // from the pressure-units preference, which must hold a valid
                                // PressureUnit name or valueOf throws IllegalArgumentException.
                                val chartFragment = EditValueDialogFragment.newInstance(
                                            unwrapped.getString(R.string.custom_alert_value_name_air_pressure_value),
                                            unwrapped.getAlertDefinition().pressureValueMilliBars,
                                            PressureUnit.valueOf(PreferenceStore.getString(R.string.preferences_key_units_pressure)).name,
                                            "MILLIBAR",
                                            null,
                                            null)
                                // The integer tells this editor apart from the others opened for
                                // the same host.
                                chartFragment.showForTarget(unwrapped, 4)
                            }
                            "PRESSURE_DROP_VALUE" -> {
                                // Works like the pressure value editor, but is seeded with the
                                // change amount and tagged 3.
                                val chartFragment = EditValueDialogFragment.newInstance(
                                            unwrapped.getString(R.string.custom_alert_value_name_air_pressure_change),
                                            unwrapped.getAlertDefinition().pressureChangeValueMilliBars,
                                            PressureUnit.valueOf(PreferenceStore.getString(R.string.preferences_key_units_pressure)).name,
                                            "MILLIBAR",
                                            null,
                                            null)
                                chartFragment.showForTarget(unwrapped, 3)
                            }
                            "RISES_FALLS" -> {
                                // The current choice is asserted non-null, so a definition with no
                                // pressure change set throws NullPointerException before any
                                // dialog opens.
                                ChoiceDialogFactory.create(
                                            PressureChangeType.values(),
                                            unwrapped.getAlertDefinition().pressureChange!!)
                                            .showForTarget(unwrapped, 1)
                            }
                            "BELLOW_ABOVE" -> {
                                // Same pattern as the rise/fall choice, over the comparator
                                // values, tagged 2.
                                ChoiceDialogFactory.create(
                                            PressureComparator.values(),
                                            unwrapped.getAlertDefinition().pressureComparator!!)
                                            .showForTarget(unwrapped, 2)
                            }
                            "HOURS" -> {
                                // Hours use "H" as both display and storage unit, so no conversion
                                // happens: recentHours of 6 opens the editor at 6.0.
                                val chartFragment = EditValueDialogFragment.newInstance(
                                            unwrapped.getString(R.string.custom_alert_value_name_hours),
                                            unwrapped.getAlertDefinition().recentHours.toFloat(),
                                            "H", "H",
                                            null, null)
                                chartFragment.showForTarget(unwrapped, 5)
                            }
                            "ONLY_WHEN" -> {
                                // The secondary operator must be set, or the non-null assertion
                                // throws.
                                ChoiceDialogFactory.create(
                                            SecondaryConditionOperator.values(),
                                            unwrapped.getAlertDefinition().secondaryConditionOperator!!)
                                            .showForTarget(unwrapped, 6)
                            }
                            "SECONDARY_CONDITION_BELLOW_ABOVE" -> {
                                // Offers the secondary comparator values, tagged 7; a null current
                                // value throws.
                                ChoiceDialogFactory.create(
                                            SecondaryConditionPressureComparator.values(),
                                            unwrapped.getAlertDefinition().secondaryConditionComparator!!)
                                            .showForTarget(unwrapped, 7)
                            }
                            "SECONDARY_CONDITION_PRESSURE_VALUE" -> {
                                // Same unit handling as the main pressure value, but for the
                                // secondary condition's millibar value, tagged 8.
                                val chartFragment = EditValueDialogFragment.newInstance(
                                            unwrapped.getString(R.string.custom_alert_value_name_air_pressure_value),
                                            unwrapped.getAlertDefinition().secondaryConditionPressureValueMilliBars,
                                            PressureUnit.valueOf(PreferenceStore.getString(R.string.preferences_key_units_pressure)).name,
                                            "MILLIBAR",
                                            null,
                                            null)
                                chartFragment.showForTarget(unwrapped, 8)
                            }
                            else -> throw AssertionError("Unsupported placeholder: " + placeholder)
                        }
                    } else {
                        // This branch logs through ErrorLogger directly, while the kind 0 branch
                        // goes through Logger2.
                        ErrorLogger.instance.wtf("Link listener reference is null")
                    }
                }
            }
        }
    }
}
