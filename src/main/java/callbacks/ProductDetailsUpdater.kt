package callbacks

import androidx.lifecycle.Observer
import app.billing3.SubscriptionDetails
import app.billing3.SubscriptionItem
import app.billing3.SubscriptionPeriod
import app.billing3.TrialPeriod
import app.subscription.SubscriptionData
import app.subscription.SubscriptionViewModel
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Kind 7 (ActionFunction kind 7's job): turns the product details the billing backend publishes
 * into the subscriptions on offer, for the products of [list] only.
 */
class ProductDetailsUpdater(
    private val kind: Int,
    private val viewModel: SubscriptionViewModel,
    private val list: List<SubscriptionDetails>
) : Observer<Map<String, SubscriptionItem>> {

    override fun onChanged(value: Map<String, SubscriptionItem>) {
        val liveData = viewModel.subscriptionData
        // Existing purchases are carried over; only the product items are rebuilt.
        val purchases = liveData.value?.purchases ?: emptyList()
        val items = ArrayList<SubscriptionDetails>(value.size)
        for ((productId, details) in value) {
            if (list.none { it.sku == productId }) continue
            // Prices are reported in micros; the item keeps its currency code as its sku.
            val price = BigDecimal.valueOf(details.priceMicros)
                .divide(BigDecimal("1000000"), 10, RoundingMode.HALF_UP)
            val billingPeriod = details.title
            // An unknown billing period stops the whole update, but an unknown trial code just
            // leaves the trial null.
            val period = SubscriptionPeriod.values().firstOrNull { it.isoCode == billingPeriod }
                ?: throw UnsupportedOperationException("Unable to convert `$billingPeriod` into period")
            val trialPeriodCode = details.currencyCode
            val trialPeriod = trialPeriodCode?.let { code -> TrialPeriod.values().firstOrNull { it.isoCode == code } }
            items.add(SubscriptionDetails(period, price, details.sku, productId, trialPeriod))
        }
        liveData.value = SubscriptionData(purchases, items)
    }
}
