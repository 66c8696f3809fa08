/*
 * Keeps the OK button of a BoundedValueDialogFragment dialog enabled only while the typed value,
 * read as millibars, lies within the bounds; only afterTextChanged does any work.
 */
package app.alerts.ui

import androidx.appcompat.app.AlertDialog as AlertDialogCompat
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class UnitRangeWatcher(
    fragment: BoundedValueDialogFragment,
    private val editText: EditText,
    private val arguments: Bundle,
    private val minValue: Float,
    private val maxValue: Float,
    private val dialog: AlertDialogCompat
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
        val valueMillibars: Float? = try {
            BoundedValueDialogFragment.Companion.parseMillibars(editText, arguments)
        } catch (e: NumberFormatException) {
            null
        }

        // The parsed value is compared inclusively with the bounds: text that cannot be parsed
        // yields null and disables OK, while a value equal to either bound enables it.
        val valueInRange = valueMillibars != null && valueMillibars in minValue..maxValue

        dialog.getButton(AlertDialogCompat.BUTTON_POSITIVE).isEnabled = valueInRange
    }
}
