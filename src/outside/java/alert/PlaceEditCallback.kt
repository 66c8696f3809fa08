/*
 * Forwards an action to the place editor's save together with its billing config, which must
 * already be set.
 */
package alert

import app.save.SaveCallback
import app.view.ActionCallback
import net.garvotec.android.apps.barometer.activity.PlaceEditActivity

class PlaceEditCallback(val activity: PlaceEditActivity) :
    ActionCallback, SaveCallback {
    override fun onAction() {
        activity.save(activity.billingConfig!!)
    }
}
