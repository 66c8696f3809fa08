/*
 * Exposes roundTimeToDays as a singleton Long-to-Long function object by delegation.
 */
package time

import bm.roundTimeToDays

object RoundToDaysRef : Function1<Long, Long> by ::roundTimeToDays
