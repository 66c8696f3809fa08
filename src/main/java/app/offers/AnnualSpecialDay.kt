package app.offers

import app.billing.OfferType
import dates.DayOffset
import kotlinx.datetime.LocalDate as Point3

/**
 * A special day happening each year and bound to a day and month in year.
 *
 * @param day day of month
 * @param month month in year
 * @param offerType offer type
 * @param daysBefore number of days offset before this date
 * @param daysAfter number of days after date this still counts as current
 */
data class AnnualSpecialDay(
    private val day: Int,
    private val month: Int,
    override val offerType: OfferType,
    val daysBefore: DayOffset,
    val daysAfter: DayOffset
) : SpecialDay {
    override fun range(today: Point3): ClosedRange<Point3>? {
        // The anniversary is placed in today's year, so only the current year's occurrence is
        // tested.
        val customToday = Point3(today.year, month, day)
        val dateRange = SpecialDayRange(
            date = customToday,
            daysBefore = daysBefore,
            daysAfter = daysAfter
        )
        // Returns the range only while today lies inside it; otherwise null.
        return if (dateRange.contains(today)) {
            dateRange
        } else null
    }
}
