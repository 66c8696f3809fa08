package app.offers

import app.billing.OfferType
import kotlinx.datetime.LocalDate

/** A day that brings an offer of [offerType]. */
interface SpecialDay {
    val offerType: OfferType

    /** The offer's dates around this day when today lies among them, else null. */
    fun range(today: LocalDate): ClosedRange<LocalDate>?
}
