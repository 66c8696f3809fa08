/*
 * Exposes roundTimeToYears as a singleton Long-to-Long function object by delegation.
 */
package time

import bm.roundTimeToYears

object RoundToYearsRef : Function1<Long, Long> by ::roundTimeToYears
