/*
 * Re-checks the OK button of an EditValueDialogFragment dialog on every text change, enabling it
 * only while the text parses to a number within the bounds; a null bound leaves that side open.
 */
package app.alerts.ui

import androidx.appcompat.app.AlertDialog as AlertDialogCompat
import android.widget.EditText
import app.barometer.support.AbstractTextWatcher

internal class RangeValidatingWatcher(
    fragment: EditValueDialogFragment,
    private val dialog: AlertDialogCompat,
    private val editText: EditText,
    private val minValue: Float?,
    private val maxValue: Float?
) : AbstractTextWatcher() {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        EditValueDialogFragment.updateButtonState(dialog, editText, minValue, maxValue);
    }
}
