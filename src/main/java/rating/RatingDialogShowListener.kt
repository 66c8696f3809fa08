/*
 * Sets the positive button's click handler once the dialog is shown. The handler refuses an empty
 * rating and otherwise sends the rating to the host, then dismisses.
 */
package rating

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

class RatingDialogShowListener(private val fragment: I18nRatingDialogFragment,
                               private val binding: I18nRatingBinding) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        val button = (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE)

        // The rating is cut to an Int only for this check, so 0.5 stars counts as none.
        button.setOnClickListener {
            // Zero stars means no rating was chosen: the dialog stays open and says so.
            if (binding.ratingBar.rating.toInt() == 0) {
                binding.notSelectedLabel.visibility = View.VISIBLE
                return@setOnClickListener
            }
            // The host gets the unrounded float, for example 3.5.
            fragment.runOnActivity { activity ->
                (activity as RatingDialogHost).onRatingSend(binding.ratingBar.rating)
                fragment.dismiss()
            }
        }
    }
}
