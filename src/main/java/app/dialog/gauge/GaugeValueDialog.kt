package app.dialog.gauge

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The message dialog that common.alert.AlertBuilder shows. Its positive button reports to the
 * listener (the target fragment, else the activity) under the request code of the arguments,
 * its negative button that the dialog was closed; see DialogClickListener kinds 0 and 1.
 */
class GaugeValueDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setMessage(arguments.getString(ARG_MESSAGE))
        // A button without a text resource is left out.
        val positiveButtonResId = arguments.getInt(ARG_POSITIVE_BUTTON)
        if (positiveButtonResId != 0) {
            builder.setPositiveButton(positiveButtonResId, DialogClickListener(this, arguments, activity, 0))
        }
        val negativeButtonResId = arguments.getInt(ARG_NEGATIVE_BUTTON)
        if (negativeButtonResId != 0) {
            builder.setNegativeButton(negativeButtonResId, DialogClickListener(this, arguments, activity, 1))
        }
        return builder.create()
    }

    companion object {
        const val DEFAULT_TAG = "app.dialog.gauge.GaugeValueDialog"
        const val ARG_REQUEST_CODE = "REQUEST_CODE"
        const val ARG_MESSAGE = "MESSAGE_STR"
        const val ARG_POSITIVE_BUTTON = "POSITIVE_BUTTON_RES_ID"
        const val ARG_NEGATIVE_BUTTON = "NEGATIVE_BUTTON_RES_ID"
    }
}
