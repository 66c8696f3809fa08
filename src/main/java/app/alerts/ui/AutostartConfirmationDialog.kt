/*
 * Asks the user to confirm an autostart step and runs a retry task while the dialog is visible.
 * onCreateDialog inflates a layout that must hold the text views tv1 to tv4. It adds an OK button,
 * handled by DialogButtonListener with code 1, and a Cancel button that only closes the dialog.
 * The job field ties the task to the resumed period: onResume starts it and onStop cancels it.
 */
package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.dialogs.DialogButtonListener
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job as CoroutineJob
import kotlinx.coroutines.launch
import net.garvotec.android.apps.barometer.R
import tasks.ConnectionRetryTask

class AutostartConfirmationDialog : DialogFragment() {

  private var job: CoroutineJob? = null

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    super.onCreateDialog(savedInstanceState)
    val context = requireContext()
    val builder = AlertDialogBuilder(context, 0)
    builder.setTitle(R.string.dialog_autostart_confirmation_title)
    val contentView =
        layoutInflater.inflate(R.layout.dialog_autostart_confirmation, null, false)
    // All text views of the layout are required
    var missingId = R.id.tv1
    if (contentView.findViewById<TextView>(R.id.tv1) != null) {
      missingId = R.id.tv2
      if (contentView.findViewById<TextView>(R.id.tv2) != null) {
        missingId = R.id.tv3
        if (contentView.findViewById<TextView>(R.id.tv3) != null) {
          missingId = R.id.tv4
          if (contentView.findViewById<TextView>(R.id.tv4) != null) {
            // The cast throws if the layout root is not a ConstraintLayout.
            builder.setView(contentView as ConstraintLayout)
            builder.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 1))
            builder.setNegativeButton(android.R.string.cancel, null)
            return builder.create()
          }
        }
      }
    }
    val resourceName = contentView.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onResume() {
    super.onResume()
    // Cancelling any previous job first keeps at most one task running, even if onResume runs
    // again without onStop in between.
    job?.cancel(null)
    job = lifecycleScope.launch(block = ConnectionRetryTask(this, null, 3))
  }

  override fun onStop() {
    super.onStop()
    if (job != null) {
      job!!.cancel(null)
      job = null
    }
  }
}
