/*
 * Models a special day fixed to one exact calendar date; Java callers also get a constructor that
 * leaves out daysAfter.
 */
package app.offers

import app.billing.OfferType
import dates.DayOffset
import kotlinx.datetime.LocalDate as Point3

/**
 * A special day bound to one exact date.
 */
data class ExactSpecialDay @JvmOverloads constructor(
    val date: Point3,
    override val offerType: OfferType,
    val daysBefore: DayOffset,
    val daysAfter: DayOffset = DayOffset(0, 7)
) : SpecialDay {
    /**
     * Gives the range built from this day only when it holds today, and null on any other date.
     */
    override fun range(today: Point3): ClosedRange<Point3>? =
        ExactDayRange(this).takeIf {
            it.contains(today)
        }
}
