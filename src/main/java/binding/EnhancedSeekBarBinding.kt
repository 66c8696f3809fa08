package binding

import android.view.View

/** The views of an enhanced seek bar (layout view_enhanced_seek_bar). */
class EnhancedSeekBarBinding(
    val root: View,
    val buttonMinus: View,
    val buttonPlus: View,
    val esbLabel: View,
    val esbSeekBar: View,
    val esbValue: View
)
