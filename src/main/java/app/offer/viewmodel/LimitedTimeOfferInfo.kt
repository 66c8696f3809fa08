/*
 * Holds the display prices, label resource, discounted SKU, percent off and end date of one
 * limited-time offer.
 */
package app.offer.viewmodel

import kotlinx.datetime.LocalDate as Point3

data class LimitedTimeOfferInfo(
    val originalPrice: String,
    val discountedPrice: String,
    val discountedProductLabelResId: Int,
    val discountedSku: String,
    val discountPct: Int,
    val validUntil: Point3
)
