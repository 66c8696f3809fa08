package app.binding

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of activity_live that LiVeActivity uses. */
class ActivityLiveBinding(
    val root: ConstraintLayout,
    val copyButton: ImageButton,
    val closeButton: Button,
    val idText: TextView
)
