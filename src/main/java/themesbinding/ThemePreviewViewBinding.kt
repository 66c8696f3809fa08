package themesbinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of layout view_theme_preview, found by ThemePreviewView. */
class ThemePreviewViewBinding(
    val root: ConstraintLayout,
    val backgroundFrame: View,
    val proOnlyIcon: ImageView,
    val view: View,
    val view2: View,
    val view3: View,
    val view4: View,
    val view5: View,
    val view6: View,
    val vtpColorAcceptPreview: View,
    val vtpThemeName: TextView
)
