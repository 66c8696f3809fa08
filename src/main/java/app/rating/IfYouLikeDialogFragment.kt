/*
 * Builds the rating dialog from two string resources joined by blank lines, and attaches a
 * DialogClickListener to each button with code 0 for OK, 1 for never and 2 for later.
 */
package app.rating

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.garvotec.android.apps.barometer.R

/**
 * Asks the user to rate the app.
 */
class IfYouLikeDialogFragment : DialogFragment() {

  companion object {
    const val DEFAULT_MODE = 0
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

    val dialogMessage =
      getString(R.string.if_you_like_text_1) + "\n\n" + getString(R.string.if_you_like_text_2) + "\n\n"
    val activity = requireActivity()
    // Passing 0 as the override theme resource id applies no override theme.
    return MaterialAlertDialogBuilder(
      activity, 0
    )
      .setTitle(R.string.if_you_like_this_app_title)
      .setMessage(dialogMessage)
      .setPositiveButton(android.R.string.ok, DialogClickListener(activity, 0))
      .setNegativeButton(
        R.string.if_you_like_btn_never, DialogClickListener(activity, 1)
      ).setNeutralButton(R.string.if_you_like_btn_later, DialogClickListener(activity, 2))
      .create()
  }

}
