package app.alerts.ui

import android.content.DialogInterface
import android.widget.EditText
import app.barometer.support.PressureValueListener
import units.PressureConverter

/**
 * The OK button of [EditValueDialogFragment]: the typed value (a comma counts as the decimal
 * point) is converted from the shown [unit] back to the [naturalUnit] and handed to the dialog's
 * target fragment under the dialog's request code.
 */
class EditValueOkClickListener(
    private val editText: EditText,
    private val unit: String,
    private val naturalUnit: String,
    private val fragment: EditValueDialogFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val typed = editText.text.toString().replace(',', '.').toFloat()
        val value = PressureConverter.convert(typed, unit, naturalUnit)!!
        val requestCode = fragment.targetRequestCode
        when (val target = fragment.targetFragment) {
            is EditValueDialogFragment.Listener -> target.onValueSelected(requestCode, value)
            is PressureValueListener -> target.onPressureValueSelected(naturalUnit, value, requestCode)
            else -> throw AssertionError("${target?.javaClass?.name} does not implement ${EditValueDialogFragment.Listener::class.java.name}")
        }
    }
}
