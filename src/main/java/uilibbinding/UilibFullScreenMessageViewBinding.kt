package uilibbinding

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of uilib_full_screen_message_view. */
class UilibFullScreenMessageViewBinding(
    val root: ConstraintLayout,
    val fullScreenMessageViewActionButton: Button,
    val fullScreenMessageViewImage: ImageView,
    val fullScreenMessageViewTitle: TextView
)
