package app.dispatch5

import app.billing.OfferType
import app.offers.AnnualSpecialDay
import app.offers.SpecialDay
import dates.DayOffset

/**
 * The holidays with a fixed date that bring an offer each year. An offer opens [daysBefore] days
 * before its holiday and ends on the holiday itself.
 */
class OfferSchedule(val daysBefore: Int) {
    val specialDays: List<SpecialDay> = listOf(
        annual(1, 1, OfferType.NEW_YEAR),
        annual(14, 2, OfferType.VALENTINE_DAY),
        annual(17, 3, OfferType.ST_PATRICKS_DAY),
        annual(31, 10, OfferType.HALLOWEEN),
        annual(11, 11, OfferType.SINGLE_DAY),
        annual(25, 12, OfferType.XMAS)
    )

    private fun annual(day: Int, month: Int, type: OfferType) =
        AnnualSpecialDay(day, month, type, DayOffset(0, daysBefore), DayOffset(0, 0))
}
