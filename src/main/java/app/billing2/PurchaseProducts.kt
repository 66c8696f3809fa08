/*
 * Reads the single product ID of a Play Billing purchase and throws UnsupportedOperationException
 * when the purchase lists zero or several products.
 */
package app.billing2

import com.android.billingclient.api.Purchase

class PurchaseProducts(val purchase: Purchase) {
    val singleProductId: String
        get() {
            val products = purchase.products
            if (products.size != 1) {
                throw UnsupportedOperationException(
                    "Expected that list $products has one item."
                )
            }
            return products.first()
        }
}
