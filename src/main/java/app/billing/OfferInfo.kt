/*
 * Pairs an offer type with the start and end dates of its window.
 */
package app.billing

import kotlinx.datetime.LocalDate as Date

data class OfferInfo(
    val offerType: OfferType,
    val start: Date,
    val end: Date
)
