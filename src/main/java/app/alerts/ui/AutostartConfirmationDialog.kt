package app.alerts.ui

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import app.dialogs.DialogButtonListener
import dialogbuilder.AlertDialogBuilder
import jobs.CoroutineBuilders
import jobs.CoroutineJob
import net.garvotec.android.apps.barometer.R
import scopes.ActivityLifecycleHelper
import tasks.ConnectionRetryTask
import views.ViewFinder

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
    if (ViewFinder.findViewOrNull(contentView, R.id.tv1) as TextView? != null) {
      missingId = R.id.tv2
      if (ViewFinder.findViewOrNull(contentView, R.id.tv2) as TextView? != null) {
        missingId = R.id.tv3
        if (ViewFinder.findViewOrNull(contentView, R.id.tv3) as TextView? != null) {
          missingId = R.id.tv4
          if (ViewFinder.findViewOrNull(contentView, R.id.tv4) as TextView? != null) {
            builder.params.view = contentView as ConstraintLayout
            builder.setPositiveButton(android.R.string.ok, DialogButtonListener(this, 1))
            builder.setNegativeButton(android.R.string.cancel, null)
            return builder.create()
          }
        }
      }
    }
    // Reached only when a required view is absent. The message carries the resource name instead
    // of a bare numeric ID.
    val resourceName = contentView.resources.getResourceName(missingId)
    throw NullPointerException("Missing required view with ID: $resourceName")
  }

  override fun onResume() {
    super.onResume()
    // Relaunched on each resume in the lifecycle scope; onStop cancels it.
    job = CoroutineBuilders.launch(
        ActivityLifecycleHelper.lifecycleScope(this),
        null,
        null,
        ConnectionRetryTask(this, null, 3),
        3
    )
  }

  override fun onStop() {
    super.onStop()
    // Clearing the field after cancel stops a later onStop from cancelling the same job again.
    if (job != null) {
      job!!.cancel(null)
      job = null
    }
  }
}
