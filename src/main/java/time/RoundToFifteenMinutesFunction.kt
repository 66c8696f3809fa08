/*
 * Singleton Long-to-Long function that delegates every call to TimeUtils.roundToQuarterHour.
 */
package time

import app.barometer.support.TimeUtils

object RoundToFifteenMinutesFunction : Function1<Long, Long> by TimeUtils::roundToQuarterHour
