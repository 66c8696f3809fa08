package app.dispatch5

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of one activity_exit_reason_item row. */
class ExitReasonItemBinding(
    val root: ConstraintLayout,
    val tvCode: TextView,
    val tvDateTime: TextView,
    val tvDescription: TextView
)
