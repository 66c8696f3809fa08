package colorui

import app.colorpicker.ColorModel

/** Told each time the colour model changes. */
interface ColorModelListener {
    fun invoke(model: ColorModel)
}
