/*
 * Holds four nullable texts and an app version, and a dialogEvent LiveData that starts as
 * RatingState.DIALOG.
 */
package rating

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RatingViewModel(
        val firstText: String?,
        val secondText: String?,
        val thirdText: String?,
        val fourthText: String?,
        val appVersion: String) : ViewModel() {

    val dialogEvent = MutableLiveData(RatingState.DIALOG)
}
