package dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * A question with a positive and a negative button. The answer goes to the hosting activity, a
 * [Listener], with the request code of the argument "arg.requestCode"; the title and message come
 * from [titleResId] and [messageResId].
 */
abstract class ConfirmationDialog : DialogFragment() {

    interface Listener {
        fun onDialogPositive(requestCode: Int)

        fun onDialogNegative(requestCode: Int)
    }

    abstract val titleResId: Int

    abstract val messageResId: Int

    private val requestCode: Int
        get() = requireArguments().getInt(ARG_REQUEST_CODE)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Only the buttons answer: a tap outside or Back would leave the host without an answer.
        isCancelable = false
        return AlertDialog.Builder(requireContext())
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setPositiveButton(android.R.string.ok) { _, _ -> (requireActivity() as Listener).onDialogPositive(requestCode) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> (requireActivity() as Listener).onDialogNegative(requestCode) }
            .create()
    }

    companion object {
        const val ARG_REQUEST_CODE = "arg.requestCode"
    }
}
