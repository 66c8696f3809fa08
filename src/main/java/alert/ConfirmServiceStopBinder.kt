/*
 * Supplies view binding pieces for the confirm-stop activity. Mode 0 inflates the layout, checks
 * that four child views exist, and wraps the root and both buttons in a binding. Any other mode
 * reads the activity's lazily held binding, creating it on first access, and returns its root.
 */
package alert

import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import views.ViewFinder
import bindings.ConfirmServiceStopBinding
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.ConfirmServiceStopActivity

class ConfirmServiceStopBinder(
    @JvmField val activity: ConfirmServiceStopActivity,
    @JvmField val mode: Int
) : () -> Any {

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                // The layout is inflated without a parent, and its root must be a ConstraintLayout
                // for the cast in the return to succeed.
                val view = activity.layoutInflater.inflate(R.layout.activity_confirm_service_stop, null, false)
                // Remembers the view that was looked up last so a missing one can be reported by name.
                var id = R.id.btnKeepMonitoring
                val keepButton = ViewFinder.findChildView<Button>(view, R.id.btnKeepMonitoring)
                if (keepButton != null) {
                    id = R.id.btnStopMonitoring
                    val stopButton = ViewFinder.findChildView<Button>(view, R.id.btnStopMonitoring)
                    if (stopButton != null) {
                        id = R.id.tvMainText
                        // The two text views are only checked for presence; they are not passed
                        // into the binding.
                        if (ViewFinder.findChildView<TextView>(view, R.id.tvMainText) != null) {
                            id = R.id.tvTitle
                            if (ViewFinder.findChildView<TextView>(view, R.id.tvTitle) != null) {
                                return ConfirmServiceStopBinding(view as ConstraintLayout, keepButton, stopButton)
                            }
                        }
                    }
                }
                // The id holds whichever lookup failed. For example, a missing tvMainText produces
                // a message naming tvMainText.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            else -> {
                return (activity.bindingLazy.value as ConfirmServiceStopBinding).root
            }
        }
    }

}
