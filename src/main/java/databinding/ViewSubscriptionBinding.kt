package databinding

import android.view.View
import android.widget.RadioButton
import android.widget.Space
import android.widget.TextView

/** The views of layout view_subscription that SubscriptionView writes. */
class ViewSubscriptionBinding(
    val root: View,
    val radioButton: RadioButton,
    val space: Space,
    val space2: Space,
    val space3: Space,
    val space4: Space,
    val tvAutoRenewing: TextView,
    val tvBillingPeriod: TextView,
    val tvNextCharge: TextView,
    val tvRelativePrice: TextView,
    val tvSubscriptionName: TextView,
    val tvTagSubscribed: TextView,
    val tvTagTrial: TextView,
    val tvTagYouSave: TextView,
    val tvTotalPrice: TextView
)
