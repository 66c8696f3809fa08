package dates

import kotlinx.datetime.DatePeriod

/** A distance in months and days from a special day. */
data class DayOffset(val months: Int, val days: Int) {
    val period: DatePeriod
        get() = DatePeriod(months = months, days = days)
}
