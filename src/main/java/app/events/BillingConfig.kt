package app.events

import com.android.billingclient.api.BillingClient

/**
 * The products the billing backend asks Play for: the given ids, all of one product type (the
 * app's products are one-time in-app products).
 */
class BillingConfig(vararg productIds: String) {
    val productIds: List<String> = productIds.toList()
    val productType: String = BillingClient.ProductType.INAPP
}
