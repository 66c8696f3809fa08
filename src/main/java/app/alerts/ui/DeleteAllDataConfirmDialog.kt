/*
 * Asks the user to confirm deleting all data. OK is routed to DialogButtonListener with code 2,
 * which receives this fragment. Cancel has no listener and only closes the dialog.
 */
package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.dialogs.DialogButtonListener
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import net.garvotec.android.apps.barometer.R

class DeleteAllDataConfirmDialog : DialogFragment() {

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    val builder = MaterialAlertDialogBuilder(requireContext(), 0)
    builder.setTitle(R.string.dialog_confirm_delete_of_all_data_title)
    builder.setMessage(R.string.dialog_confirm_delete_of_all_data_text)
    builder.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 2))
    builder.setNegativeButton(android.R.string.cancel, null)
    return builder.create()
  }
}
