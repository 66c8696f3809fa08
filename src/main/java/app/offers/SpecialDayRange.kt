package app.offers

import dates.DayOffset
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus
import kotlinx.datetime.plus

/** The dates from [daysBefore] before [date] to [daysAfter] after it, both ends included. */
class SpecialDayRange(date: LocalDate, daysBefore: DayOffset, daysAfter: DayOffset) : ClosedRange<LocalDate> {
    override val start: LocalDate = date.minus(daysBefore.period)
    override val endInclusive: LocalDate = date.plus(daysAfter.period)
}
