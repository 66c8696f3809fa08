package time

import bm.roundTimeToFifteenMinutes

/**
 * Function object that passes each call to roundTimeToFifteenMinutes unchanged.
 */
object RoundToFifteenMinutesRef : kotlin.jvm.functions.Function1<Long, Long> by ::roundTimeToFifteenMinutes
