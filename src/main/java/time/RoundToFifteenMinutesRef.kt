package time

import app.barometer.support.TimeUtils

/**
 * Function object that passes each call to TimeUtils.roundToQuarterHour unchanged.
 */
object RoundToFifteenMinutesRef : Function1<Long, Long> by TimeUtils::roundToQuarterHour
