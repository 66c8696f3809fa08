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
        // The anniversary of today's year, then of the next one: a range that opens in the year
        // before its day (New Year's, from late December) holds today only as the next year's.
        for (year in today.year..today.year + 1) {
            val customToday = Point3(year, month, day)
            val dateRange = SpecialDayRange(
                date = customToday,
                daysBefore = daysBefore,
                daysAfter = daysAfter
            )
            // Returns the range only while today lies inside it; otherwise null.
            if (dateRange.contains(today)) return dateRange
        }
        return null
    }
}
