/*
 * Shows a dialog that edits one stored float preference, optionally in a pressure unit and within
 * min and max bounds. onCreateDialog reads everything from the arguments bundle. The preference
 * key selects the stored value, which is shown converted from millibars when a unit is given, or
 * as a whole number otherwise. When both bounds are present they are shown as a message, and a
 * UnitRangeWatcher enables or disables OK as the text changes. OK goes to a DialogClickListener
 * given the edit field and the arguments, and parseMillibars turns typed text back into millibars
 * for the watcher.
 */
package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.dialog.gauge.DialogClickListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings as PreferenceStore

class BoundedValueDialogFragment : DialogFragment() {

    /** A target fragment that takes the chosen value by request code. */
    interface ValueSelectedListener {
        fun onValueSet(targetRequestCode: Int, value: Float)
    }

    override fun onCreateDialog(bundle: Bundle?): Dialog {
        val dialogContent = layoutInflater.inflate(R.layout.dialog_preference_compat, null)
        val editText = dialogContent.findViewById<EditText>(android.R.id.edit)
        val unitLabel = dialogContent.findViewById<TextView>(R.id.unitLabel)
        val arguments = arguments!!
        // Bounds count only when both keys are present; with only one of them, no message is shown
        // and no watcher is added.
        val hasMinMax = arguments.containsKey(ARG_MAX_VALUE) && arguments.containsKey(ARG_MIN_VALUE)
        val hasUnit = arguments.containsKey(ARG_UNIT)
        if (hasMinMax) {
            val maxTextView = dialogContent.findViewById<TextView>(android.R.id.message)
            val maxValue = arguments.getFloat(ARG_MAX_VALUE)
            val minValue = arguments.getFloat(ARG_MIN_VALUE)
            if (hasUnit) {
                val pressureUnit = arguments.getSerializable(ARG_UNIT) as PressureUnit
                val context = context!!
                maxTextView.text = requireContext().getString(
                    R.string.min_max_message,
                    pressureUnit.formatValue(context, minValue),
                    pressureUnit.formatValue(context, maxValue)
                )
            } else {
                // Without a unit, the bounds are shown with no decimals, so 950.0 becomes "950".
                maxTextView.text = requireContext().getString(
                    R.string.min_max_message,
                    String.format("%.0f", minValue),
                    String.format("%.0f", maxValue)
                )
            }
        }
        // Arguments without a preference key mean the fragment was built wrongly, so this fails at
        // once with an AssertionError.
        val prefKey =
            arguments.getString(ARG_PREF_KEY) ?: throw AssertionError("Internal error. Fragment instance was not created using newInstance().")
        if (hasUnit) {
            val pressureUnit = arguments.getSerializable(ARG_UNIT) as PressureUnit
            unitLabel.text = pressureUnit.getShortUnit(requireContext())
            // The preference holds millibars; the value is converted to the chosen unit and
            // formatted with that unit's rangeFormat.
            editText.setText(String.format(pressureUnit.rangeFormat, pressureUnit.convertFromMillibars(PreferenceStore.getFloat(PreferenceStore.keyIds.getValue(prefKey)))))
        } else {
            // Without a unit the stored float is truncated, not rounded, so 1013.9 is shown as
            // "1013".
            editText.setText(PreferenceStore.getFloat(PreferenceStore.keyIds.getValue(prefKey)).toInt().toString())
        }
        val builder = MaterialAlertDialogBuilder(requireContext(), 0)
        builder.setTitle(arguments.getString(ARG_TITLE))
        builder.setView(dialogContent)
        // Together with setCanceledOnTouchOutside(false) below, this means the dialog closes only
        // through its buttons.
        builder.setCancelable(false)
        builder.setPositiveButton(
            android.R.string.ok,
            DialogClickListener(
                this,
                editText,
                arguments
            )
        )
        builder.setNegativeButton(android.R.string.cancel, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        if (hasMinMax) {
            editText.addTextChangedListener(
                UnitRangeWatcher(
                    this,
                    editText,
                    arguments,
                    arguments.getFloat(ARG_MIN_VALUE),
                    arguments.getFloat(ARG_MAX_VALUE),
                    dialog
                )
            )
        }
        return dialog
    }

    companion object {
        val TAG: String = BoundedValueDialogFragment::class.java.name

        val ARG_TITLE = BoundedValueDialogFragment::class.java.getName() + ".args." + "TITLE"
        val ARG_PREF_KEY = BoundedValueDialogFragment::class.java.getName() + ".args." + "PREF_KEY"
        val ARG_UNIT = "PRESSURE_UNIT"
        val ARG_MIN_VALUE = BoundedValueDialogFragment::class.java.name + ".args." + "MIN_VALUE"
        val ARG_MAX_VALUE = BoundedValueDialogFragment::class.java.name + ".args." + "MAX_VALUE"

        /**
         * Reads the typed text as millibars. A comma counts as the decimal point, so "1013,25"
         * parses as 1013.25, which is then converted from the unit when ARG_UNIT is present. Empty
         * or non-numeric text throws NumberFormatException.
         */
        fun parseMillibars(editText: EditText, bundle: Bundle): Float {
            var textAsFloat = editText.text.toString().replace(',', '.').toFloat()
            val groupBy = ARG_UNIT
            if (bundle.containsKey(groupBy)) {
                textAsFloat = (bundle.getSerializable(groupBy) as PressureUnit).convertToMillibars(textAsFloat)
            }
            return textAsFloat
        }
    }
}
