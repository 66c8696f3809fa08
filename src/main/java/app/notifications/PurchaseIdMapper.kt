/*
 * Maps a purchase to its single product id, for use as a join transform.
 */
package app.notifications

import app.billing2.PurchaseProducts

object PurchaseIdMapper : (PurchaseProducts) -> String {
    override fun invoke(purchase: PurchaseProducts): String {
        return purchase.singleProductId
    }
}
