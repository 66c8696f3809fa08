/*
 * Wraps the subscription screen's inflated layout in typed view fields. The companion's inflate
 * looks up each required view by id in a fixed order and casts it to its declared type, so it
 * fails at once when the layout lacks a view.
 */
package databinding

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.iab.view.SubscriptionView
import net.garvotec.android.commons.uilib.view.FullScreenLoadingView
import net.garvotec.android.commons.uilib.view.GenericRadioButtonsGroup

/** The views of layout activity_subscription that the subscription screen uses. */
class ActivitySubscriptionBinding(
    val root: FrameLayout,
    val button: Button,
    val tvAutoRenew: TextView,
    val content: ScrollView,
    val featuresContainer: LinearLayout,
    val loadingIndicator: FullScreenLoadingView,
    val subscriptionsGroup: GenericRadioButtonsGroup
) {
    companion object {
        /**
         * Inflates activity_subscription (SubscriptionSupplier kind 0's job). A missing view throws
         * with its resource name; the yearly row must be there too, though nothing keeps it.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySubscriptionBinding {
            // The layout is inflated without a parent, so its root gets no layout parameters from
            // a parent and is not attached.
            val view = inflater.inflate(R.layout.activity_subscription, null, false)
            // The position of each id here is the index used below: 0 is the subscribe button and
            // 6 is the yearly row.
            val ids = intArrayOf(R.id.activity_subscription_btn_subscribe, R.id.activity_subscription_change_text,
                R.id.content, R.id.featuresGroup, R.id.loadingIndicator, R.id.subscriptionsGroup, R.id.yearly)
            val views = ids.map { id ->
                ViewBindings.findChildViewById<android.view.View>(view, id)
                    ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            // This cast only checks the type of the yearly row; if it is another kind of view, a
            // ClassCastException is thrown.
            views[6] as SubscriptionView
            // The root must be a FrameLayout, and every other cast follows the order of the ids
            // above.
            return ActivitySubscriptionBinding(view as FrameLayout, views[0] as Button, views[1] as TextView,
                views[2] as ScrollView, views[3] as LinearLayout, views[4] as FullScreenLoadingView,
                views[5] as GenericRadioButtonsGroup)
        }
    }
}
