/*
 * Acts as one callback whose job is chosen by kind. Kind 0 opens the store's subscription
 * management page. Kind 1 rebuilds the list of plans from a SubscriptionData. Kind 2 switches
 * between the loading indicator and the content. Any other kind shows an error in a Snackbar. The
 * argument must have the type that the kind expects, or the cast throws.
 */
package app.subscription

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import app.billing3.ErrorResult
import app.billing3.SubscriptionDetails
import app.defaults.ItemSelectedAction
import java.math.BigDecimal
import java.math.RoundingMode
import com.google.android.material.snackbar.Snackbar
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity
import net.garvotec.android.commons.iab.view.SubscriptionView
import pricing.PriceFormatter

/**
 * Subscription UI updater.
 */
class SubscriptionActivityCallback(
    private val activity: AbstractSubscriptionActivity,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(things: Any?) {
        when (kind) {
            0 -> {
                val intentUri =
                    Uri.parse("https://play.google.com/store/account/subscriptions")
                activity.startActivity(Intent(Intent.ACTION_VIEW, intentUri))
            }
            1 -> {
                // This throws if things is null or is not a SubscriptionData.
                val data = things as SubscriptionData
                // With no available plans, the list is not cleared and no selection listener is
                // set.
                if (data.availableSubscriptions.isNotEmpty()) {
                    val availableSubscriptions = data.availableSubscriptions
                    val currentSubscriptions = data.purchases

                    val listSorted = ArrayList<SubscriptionDetails>()
                    // The plans follow the order of the screen's products; a product the store
                    // has no details for is left out.
                    activity.products.forEach { product ->
                        availableSubscriptions.firstOrNull { it.sku == product.sku }?.let { listSorted.add(it) }
                    }

                    val group = activity.binding.subscriptionsGroup
                    // Old rows are removed so that a repeated update does not add duplicate rows.
                    group.removeAllViews()
                    if (listSorted.isNotEmpty()) {
                        // The plan with the highest daily price sets the 100% baseline. If several
                        // plans share that price, maxByOrNull picks the first one. The list is
                        // non-empty here, so the throw cannot be reached.
                        val worst = listSorted.maxByOrNull { AbstractSubscriptionActivity.calculateDailyPrice(it) }
                            ?: throw IllegalArgumentException("There has to be worst price subscription")
                        worst.price.compareTo(BigDecimal.ZERO)

                        val context = activity.binding.subscriptionsGroup.context
                        val subscriptionViews = arrayListOf<Int>()

                        // A month counts as 30 days when the monthly equivalent is worked out.
                        val daysInAMonth = BigDecimal("30")
                        val hundredNum = BigDecimal.valueOf(100)

                        listSorted.forEach { skuDetails ->
                            val subscriptionView = SubscriptionView(context).apply {
                                id = View.generateViewId()
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                val currencyCode = skuDetails.currency
                                val sku = skuDetails.sku
                                title = context.getString(skuDetails.period.title)
                                this.period = context.getString(skuDetails.period.billedEvery)
                                tag = sku

                                // Only the baseline plan gets blank discount and relative-price
                                // texts. A plan that ties with it on daily price shows a 0
                                // discount.
                                if (skuDetails != worst) {
                                    // The daily price is taken as a share of the baseline's. For
                                    // example, 0.60 against 1.00 gives 60, so the discount shown
                                    // is 100 - 60 = 40. toInt drops any fractional part.
                                    val pricePercent = hundredNum
                                        .multiply(AbstractSubscriptionActivity.calculateDailyPrice(skuDetails))
                                        .divide(
                                            AbstractSubscriptionActivity.calculateDailyPrice(worst),
                                            RoundingMode.HALF_EVEN
                                        )

                                    discount =
                                        activity.getString(
                                            R.string.activity_subscription_discount,
                                            100 - pricePercent.toInt()
                                        )
                                    // For example, a daily price of 0.60 becomes 18.00 per month
                                    // before it is formatted with the plan's currency.
                                    relativePrice = PriceFormatter.format(
                                        AbstractSubscriptionActivity.calculateDailyPrice(skuDetails)
                                            .multiply(daysInAMonth),
                                        currencyCode
                                    ) + "/month"
                                } else {
                                    discount = ""
                                    relativePrice = ""
                                }
                                totalPrice = PriceFormatter.format(skuDetails.price, currencyCode)
                                skuDetails.trial?.let {
                                    trial = context.getString(it.label)
                                }
                                // A plan counts as active when a purchase's singleProductId equals
                                // the plan's sku.
                                val purchaseItem = currentSubscriptions.firstOrNull { it.singleProductId == sku }
                                active = purchaseItem != null
                                if (active) {
                                    subscriptionViews.add(id)
                                }
                                // Without a matching purchase, auto-renew is shown as off.
                                setAutoRenewing(if (purchaseItem != null) purchaseItem.purchase.isAutoRenewing else false)
                            }
                            group.addView(subscriptionView)
                        }

                        if (subscriptionViews.isNotEmpty()) {
                            // If more than one plan is active, the last one in display order is
                            // selected.
                            activity.binding.subscriptionsGroup.selectedId = subscriptionViews.last()
                        }
                    }
                    // The listener is set whenever plans were available, even if none of them
                    // matched a product.
                    group.onItemSelected =
                        ItemSelectedAction(
                            activity,
                            3
                        )
                }
            }
            2 -> {
                // While loading is true, the indicator is visible and the content is gone. When it
                // is false, the reverse holds.
                val loading = things as Boolean
                activity.binding.loadingIndicator.isVisible = loading
                activity.binding.content.isGone = loading
            }
            else -> {
                val error = things as ErrorResult
                // Duration -2 is Snackbar's LENGTH_INDEFINITE, so the message stays until it is
                // dismissed or replaced.
                Snackbar.make(
                    activity.binding.root,
                    activity.getString(
                        R.string.subscription_error_message,
                        error.errorCode,
                        error.errorMessage
                    ),
                    -2
                ).show()
            }
        }
    }
}
