package rating

import v1.e0_2
import v1.w0_2

/**
 * appVersion is required; the four text values may each be null.
 */
class RatingViewModel(
        val firstText: String?,
        val secondText: String?,
        val thirdText: String?,
        val fourthText: String?,
        val appVersion: String) : w0_2() {

    val dialogEvent = e0_2(DialogEvent.DIALOG)
}
