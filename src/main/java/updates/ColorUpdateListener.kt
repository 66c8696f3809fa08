package updates

import android.graphics.Color
import android.widget.EditText
import app.colorpicker.ColorModel
import app.colorpicker.ColorPickerView
import colorui.ColorModelListener
import net.garvotec.android.commons.colors.views.ColorTableView

/**
 * Shows each change of the picker's colour model: the seek bars (through [listeners]), the
 * preview, the hex text and the palette's selection.
 */
class ColorUpdateListener(
    private val listeners: Array<(ColorModel) -> Unit>,
    private val picker: ColorPickerView,
    private val hexValue: EditText,
    private val colorTable: ColorTableView,
    private val flags: Int
) : ColorModelListener {
    override fun invoke(model: ColorModel) {
        listeners.forEach { it(model) }
        val color = picker.getColor()
        picker.controls.colorPreview.setBackgroundColor(color)
        picker.controls.colorPreview.setTextColor(if (Color.luminance(color) > 0.5f) Color.BLACK else Color.WHITE)
        hexValue.setText(String.format("#%08X", color))
        colorTable.selectedColor = color
    }
}
