/*
 * Mode 0 turns off the places activity's switch, both in the activity's own flag and on the switch
 * view, and returns Unit. Any other mode returns the binding's root view.
 */
package alert

import androidx.appcompat.widget.SwitchCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity

class MyPlacesLambda(
    @JvmField val activity: MyPlacesActivity,
    @JvmField val mode: Int
) : () -> Any {

    override fun invoke(): Any {
        when (mode) {
            0 -> {
                activity.switchEnabled = false
                (activity.binding.switchView as SwitchCompat).isEnabled = false
                return Unit
            }
            else -> {
                return activity.binding.root as CoordinatorLayout
            }
        }
    }

}
