/*
 * Builds the rating dialog: it inflates a layout in a themed context, checks that five required
 * views exist, and wires the rating bar and three buttons to small listener classes. Each listener
 * reports back through runOnActivity. The positive button gets its real handler only after the
 * dialog is shown.
 */
package rating

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RatingBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import views.ViewFinder
import net.garvotec.android.apps.barometer.R
import themes.ThemeUtils

class I18nRatingDialogFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        super.onCreateDialog(savedInstanceState)

        // The same themed context inflates the layout and builds the dialog, so both use one
        // theme.
        val context = ThemeUtils.themedContext(requireContext())
        val layoutView =
                LayoutInflater.from(context)
                        .inflate(R.layout.dialog_i18n_rating, null, false)

        // every view of the layout is required; the first missing one is reported
        var missingId = R.id.dialog_i18n_rating_label_bad
        // Each step sets missingId before its check, so if the bad label exists but the great
        // label is missing, the exception names the great label.
        if (ViewFinder.findChildView<TextView>(layoutView, R.id.dialog_i18n_rating_label_bad) != null) {
            missingId = R.id.dialog_i18n_rating_label_great
            if (ViewFinder.findChildView<TextView>(layoutView, R.id.dialog_i18n_rating_label_great) != null) {
                missingId = R.id.dialog_i18n_rating_label_not_selected
                val labelNotSelected: TextView? = ViewFinder.findChildView(layoutView, R.id.dialog_i18n_rating_label_not_selected)
                if (labelNotSelected != null) {
                    missingId = R.id.dialog_i18n_rating_question
                    if (ViewFinder.findChildView<TextView>(layoutView, R.id.dialog_i18n_rating_question) != null) {
                        missingId = R.id.dialog_i18n_rating_rating_bar
                        val ratingBar: RatingBar? = ViewFinder.findChildView(layoutView, R.id.dialog_i18n_rating_rating_bar)
                        if (ratingBar != null) {
                            // The cast throws ClassCastException if the layout root is not a
                            // ConstraintLayout, and the binding keeps only the not-selected label
                            // and the rating bar.
                            val binding = I18nRatingBinding(layoutView as ConstraintLayout, labelNotSelected, ratingBar)

                            binding.ratingBar.setOnRatingBarChangeListener(RatingBarChangeListener(binding))

                            val alertDialogBuilder = MaterialAlertDialogBuilder(context)
                                    .setView(binding.root)
                                    .setPositiveButton(R.string.button_send, null)
                                    .setNegativeButton(R.string.button_never, RatingDialogClickListener(this, 0))
                                    .setNeutralButton(R.string.fragment_dialog_saving_widget_btn_close,
                                            RatingDialogClickListener(this, 1))


                            val alertDialog = alertDialogBuilder.create()

                            // here we override default behaviour with no automatic dismissal
                            alertDialog.setOnShowListener(RatingDialogShowListener(this, binding))

                            return alertDialog
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(missingId))
    }

    /**
     * A cancel, such as a back press, is reported as onRatingCancelled; this throws if the host
     * does not implement RatingDialogHost.
     */
    override fun onCancel(dialog: DialogInterface) {
        runOnActivity {
            (it as RatingDialogHost).onRatingCancelled()
        }
    }

    /**
     * Runs function only when the activity implements RatingDialogHost; when the fragment is
     * detached, activity is null and this throws too.
     */
    fun runOnActivity(function: (FragmentActivity) -> Unit) {
        val activity = activity
        if (activity is RatingDialogHost) {
            function.invoke(activity)
        } else {
            throw UnsupportedOperationException("Calling activity $activity does not implement ${RatingDialogHost::class.java.name}")
        }
    }
}
