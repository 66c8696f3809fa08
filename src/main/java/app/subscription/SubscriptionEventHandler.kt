/*
 * Kind 0 posts the value as a one-off error event. Any other kind takes the value as the full
 * purchase list and publishes it as new SubscriptionData.
 */
package app.subscription

import app.billing2.PurchaseProducts
import app.billing3.ErrorResult

/**
 * Forwards billing errors and purchase updates into the observable fields of [SubscriptionViewModel].
 */
class SubscriptionEventHandler(private val owner: SubscriptionViewModel, private val kind: Int) : (Any) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(things: Any) {
        when (kind) {
            0 -> owner.errors.value = things as ErrorResult
            else -> {
                val allPurchases = things as List<PurchaseProducts>
                // Keeps the plans already known, or an empty list if there are none yet, so a
                // purchase update does not erase them.
                owner.subscriptionData.value = SubscriptionData(allPurchases, owner.subscriptionData.value?.availableSubscriptions ?: listOf())
            }
        }
    }
}
