package app.offer.viewmodel

import app.billing3.SubscriptionItem

/**
 * Upgrade state carrying the owned SKUs and the loaded SKU details.
 */
data class InfoLoaded(val ownedSKUs: Set<String>, val skuDetails: Map<String, SubscriptionItem>) : UpgradeState()
