package app.subscription

import app.billing2.PurchaseProducts
import app.billing3.SubscriptionDetails

/**
 * Pairs the current purchases with the subscription plans available for sale.
 */
data class SubscriptionData(val purchases: List<PurchaseProducts>, val availableSubscriptions: List<SubscriptionDetails>)
