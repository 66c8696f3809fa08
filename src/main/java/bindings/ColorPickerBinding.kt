package bindings

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** The controls of the colour picker (layout view_color_picker). */
class ColorPickerBinding(
    val root: View,
    val cancelButton: View,
    val okButton: View,
    val transparentButton: View,
    val colorPreview: TextView,
    val previewContainer: FrameLayout?,
    val flags: Int
)
