package app.offers

import kotlinx.datetime.LocalDate

/** The dates of an exact special day's offer. */
class ExactDayRange(day: ExactSpecialDay) :
    ClosedRange<LocalDate> by SpecialDayRange(day.date, day.daysBefore, day.daysAfter)
