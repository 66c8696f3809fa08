package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The views of layout view_feature that FeatureView writes. */
class ViewFeatureBinding(
    val root: View,
    val ivIcon: ImageView,
    val tvDescription: TextView,
    val tvTitle: TextView
)
