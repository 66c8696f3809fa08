package bm

import java.util.Calendar

/** [timeStamp] rounded to the nearest local midnight: 11:59 gives the same day's, 12:00 the next. */
fun roundTimeToDays(timeStamp: Long): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeStamp
    val roundUp = calendar.get(Calendar.HOUR_OF_DAY) >= 12
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    if (roundUp) calendar.add(Calendar.DAY_OF_MONTH, 1)
    return calendar.timeInMillis
}

/** [timeStamp] rounded to the nearest local start of a year: July on gives the next year's. */
fun roundTimeToYears(timeStamp: Long): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = timeStamp
    val roundUp = calendar.get(Calendar.MONTH) >= Calendar.JULY
    calendar.set(Calendar.DAY_OF_YEAR, 1)
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    if (roundUp) calendar.add(Calendar.YEAR, 1)
    return calendar.timeInMillis
}
