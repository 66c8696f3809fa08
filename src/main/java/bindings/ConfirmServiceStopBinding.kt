package bindings

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of the confirm-stop screen (layout activity_confirm_service_stop). */
class ConfirmServiceStopBinding(
    val root: ConstraintLayout,
    val btnKeepMonitoring: Button,
    val btnStopMonitoring: Button
)
