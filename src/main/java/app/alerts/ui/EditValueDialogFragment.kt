/*
 * Shows a dialog that edits one number held in a natural unit (metres, degrees Celsius, hours or
 * millibars) while the user sees and types it in a display unit. onCreateDialog converts the
 * stored value and the optional bounds into the display unit, labels the field, and wires OK to an
 * EditValueOkClickListener. The enabled state of OK is kept by updateButtonState, which a
 * RangeValidatingWatcher runs on each edit and which also runs once shortly after creation.
 * Callers build the dialog with newInstance, which fills the arguments, and show it with
 * showForTarget, which sets the target fragment and request code.
 */
package app.alerts.ui

import androidx.appcompat.app.AlertDialog as AlertDialogCompat
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import logging.ErrorLogger
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PressureUnit
import themes.ThemeUtils
import units.PressureConverter
import kotlin.math.roundToInt

class EditValueDialogFragment : DialogFragment() {

    /** A target fragment that takes the chosen value, in the natural unit, by request code. */
    interface Listener {
        fun onValueSelected(requestCode: Int, newValue: Float)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogContent = layoutInflater.inflate(R.layout.dialog_preference_compat, null)
        val editText = dialogContent.findViewById<EditText>(android.R.id.edit)
        val arguments = requireArguments()
        // Both unit strings are required; if either is missing, requireNotNull throws
        // IllegalArgumentException here.
        val unit = requireNotNull(arguments.getString(ARG_UNIT))
        val naturalUnit = requireNotNull(arguments.getString(ARG_NATURAL_UNIT))
        // Bundle.getFloat yields 0 when the key is absent.
        val value = arguments.getFloat(ARG_VALUE)
        // Only these pairs are converted: metres to metres or feet (100 m shows as "328.1"),
        // Celsius to Celsius or Fahrenheit (20 °C shows as "68.0"), and millibars to a pressure
        // unit. Hours are shown rounded to a whole number whatever the display unit is. Any other
        // pair yields null and throws below.
        val formattedValue = when (naturalUnit) {
            "M" -> when (unit) {
                "M" -> String.format("%.1f", value)
                "FT" -> String.format("%.1f", value * 3.28084f)
                else -> null
            }
            "C" -> when (unit) {
                "C" -> String.format("%.1f", value)
                "F" -> String.format("%.1f", value * 1.8f + 32.0f)
                else -> null
            }
            "MILLIBAR" -> {
                val pressureUnit = PressureUnit.valueOf(unit)
                // The format pattern is built from the unit's decimalPoints, so 2 gives "%.2f".
                String.format("%." + pressureUnit.decimalPoints + "f", pressureUnit.convertFromMillibars(value))
            }
            "H" -> value.roundToInt().toString()
            else -> null
        } ?: throw UnsupportedOperationException("Conversion from $naturalUnit to $unit is not supported")
        editText.setText(formattedValue)
        // The bounds are converted into the display unit so they can be compared directly with the
        // typed number; an absent bound is passed in as null.
        val minValueInUnit = PressureConverter.convert(
            if (arguments.containsKey(ARG_MIN))
                arguments.getFloat(ARG_MIN)
            else null, naturalUnit, unit)
        val maxValueInUnit = PressureConverter.convert(
            if (arguments.containsKey(ARG_MAX))
                arguments.getFloat(ARG_MAX)
            else null,
            naturalUnit,
            unit)
        val context = requireContext()
        // Any unit not listed here is taken as a pressure unit name.
        val unitStr = when (unit) {
            "C" -> context.getString(R.string.short_units_degrees_of_celsius)
            "F" -> context.getString(R.string.short_units_degrees_of_fahrenheit)
            "H" -> context.getString(R.string.custom_alert_value_hour_short_unit)
            "M" -> context.getString(R.string.short_units_meters)
            "FT" -> context.getString(R.string.short_units_feet)
            else -> PressureUnit.valueOf(unit).getShortUnit(context)
        }
        val unitLabel = dialogContent.findViewById<TextView>(R.id.unitLabel)
        unitLabel.text = unitStr
        val themedContext = ThemeUtils.themedContext(requireContext())
        val builder = MaterialAlertDialogBuilder(themedContext, 0)
        builder.setTitle(arguments.getString(ARG_TITLE))
        builder.setPositiveButton(
            android.R.string.ok,
            EditValueOkClickListener(
                editText,
                unit,
                naturalUnit,
                this
            )
        )
        builder.setView(dialogContent)
        // The dialog cannot be cancelled with the back button or, as set below, by touching
        // outside, so it closes only through OK or Cancel.
        builder.setCancelable(false)
        builder.setNegativeButton(android.R.string.cancel, null)
        // The dialog is created before the watcher is attached, because the watcher enables and
        // disables this dialog's OK button.
        val dialog = builder.create()

        editText.addTextChangedListener(
            RangeValidatingWatcher(
                this,
                dialog,
                editText,
                minValueInUnit,
                maxValueInUnit
            )
        )
        dialog.setCanceledOnTouchOutside(false)
        // The call is delayed so the first check runs once the dialog is shown; before that,
        // getButton can return null and updateButtonState would only log. This sets the starting
        // state of OK before any edit.
        editText.postDelayed({
            updateButtonState(dialog, editText, minValueInUnit, maxValueInUnit)
        }, 300)
        return dialog
    }

    /** Shows this dialog for [dialogFragment], the custom alert editor, under [requestCode]. */
    fun showForTarget(dialogFragment: DialogFragment, requestCode: Int) {
        @Suppress("UsePropertyAccessSyntax")
        setTargetFragment(dialogFragment, requestCode)
        // The tag includes the request code, so dialogs for different request codes get distinct
        // tags.
        show(dialogFragment.requireFragmentManager(), TAG + "_" + requestCode)
    }

    companion object {

        /**
         * Keys are prefixed with the class name so they stay apart from other argument keys.
         */
        val ARG_VALUE = EditValueDialogFragment::class.java.getName() + ".args." + "VALUE"
        val ARG_UNIT = EditValueDialogFragment::class.java.getName() + ".args." + "UNIT"
        val ARG_NATURAL_UNIT = EditValueDialogFragment::class.java.getName() + ".args." + "NATURAL_UNIT"
        val ARG_TITLE = EditValueDialogFragment::class.java.getName() + ".args." + "TITLE"
        val ARG_MIN = EditValueDialogFragment::class.java.getName() + ".args." + "MIN"
        val ARG_MAX = EditValueDialogFragment::class.java.getName() + ".args." + "MAX"

        val TAG = EditValueDialogFragment::class.java.name

        /**
         * A dialog that edits [value], stored in [naturalUnit], shown and typed in [unit]. The
         * natural unit follows from the shown one when not given: metres for lengths, degrees
         * Celsius for temperatures, hours for hours and millibars for pressures.
         */
        @JvmStatic
        fun newInstance(
            title: CharSequence?,
            value: Float,
            unit: String,
            naturalUnit: String = when (unit) {
                "M", "FT" -> "M"
                "C", "F" -> "C"
                "H" -> "H"
                else -> "MILLIBAR"
            },
            minValue: Float? = null,
            maxValue: Float? = null
        ): EditValueDialogFragment = EditValueDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title?.toString())
                putFloat(ARG_VALUE, value)
                putString(ARG_UNIT, unit)
                putString(ARG_NATURAL_UNIT, naturalUnit)
                // Bounds are stored only when given, so onCreateDialog detects an absent bound
                // with containsKey rather than by its value.
                if (minValue != null) putFloat(ARG_MIN, minValue)
                if (maxValue != null) putFloat(ARG_MAX, maxValue)
            }
        }


        /**
         * OK is enabled only when the text parses as a float within the inclusive bounds; a comma
         * counts as the decimal point, as in EditValueOkClickListener. A null bound leaves that side open. Empty or
         * non-numeric text disables OK. If there is no positive button, the problem is logged and
         * nothing changes.
         */
        fun updateButtonState(
            dialog: AlertDialogCompat,
            editText: TextView,
            minValueInUnit: Float?,
            maxValueInUnit: Float?
        ) {
            val positiveButton = dialog.getButton(AlertDialogCompat.BUTTON_POSITIVE)
            if (positiveButton != null) {
                val text = editText.text.toString().replace(',', '.')
                val textAsNumber = try {
                    if (text.toFloatOrNull() != null) {
                        text.toFloat()
                    } else null
                } catch (e: NumberFormatException) {
                    null
                }
                // Both checks are inclusive: with bounds 0 and 10, "10" enables OK, while "10,5"
                // (10.5) disables it.
                val larger = textAsNumber != null && (minValueInUnit == null || textAsNumber >= minValueInUnit)
                val smaller = textAsNumber != null && (maxValueInUnit == null || textAsNumber <= maxValueInUnit)
                positiveButton.isEnabled = larger && smaller
            } else {
                ErrorLogger.instance.e("Positive button is null")
            }
        }
    }
}
