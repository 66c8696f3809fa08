/*
 * Handles the negative and neutral buttons. Type 0 reports onRatingClosed, and any other type
 * dismisses the fragment and finishes the host activity.
 */
package rating

import android.content.DialogInterface
import net.garvotec.android.commons.i18n.ui.I18nRatingActivity

class RatingDialogClickListener(private val fragment: I18nRatingDialogFragment,
                                private val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> fragment.runOnActivity { (it as RatingDialogHost).onRatingClosed() }
            else -> fragment.runOnActivity {
                fragment.dismiss()
                (it as I18nRatingActivity).finish()
            }
        }
    }
}
