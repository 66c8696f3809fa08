package app.defaults

import android.view.View
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity

/** Kind 3: a subscription plan was selected, so the subscription screen's buy button can be used. */
class ItemSelectedAction(private val activity: AbstractSubscriptionActivity, private val kind: Int) :
    (View, Int) -> Unit {
    override fun invoke(button: View, id: Int) {
        activity.binding.button.isEnabled = true
    }
}
