/*
 * Base for work that runs behind a spinner dialog that cannot be cancelled. onCreate starts a
 * DetectionTask, which calls the subclass's runInBackground off the main thread. When that
 * finishes, the task dismisses the dialog and reports any failure to onBackgroundError. onCreate
 * also submits a LookupTask to ExecutorHolder.executor.
 */
package app.alerts.ui

import alert.LookupTask
import android.app.Dialog
import android.app.ProgressDialog
import android.os.AsyncTask
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.dispatch.SwitchFunction
import background.DefaultPredicates
import background.ExecutorHolder
import background.ResultHolder
import background.TaskRunnable
import net.garvotec.android.apps.barometer.R
import java.lang.ref.WeakReference

abstract class ProgressTaskDialogFragment<T> : DialogFragment() {
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val progressDialog = ProgressDialog(activity, theme)
    progressDialog.setTitle(R.string.fragment_dialog_altitude_detection_title)
    progressDialog.setMessage(requireContext().getString(R.string.fragment_dialog_altitude_detection_message))
    progressDialog.isIndeterminate = true
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
    return progressDialog
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setCancelable(false)
    // A retained instance skips onCreate on configuration changes, so the task starts only once
    // and its owner reference stays the live fragment.
    retainInstance = true
    DetectionTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    val task = SwitchFunction(this, 7)
    WeakReference(this)
    val asyncContext = ResultHolder()
    val exceptionHandler = DefaultPredicates.handler
    val job = LookupTask(task, asyncContext, exceptionHandler, 1)
    ExecutorHolder.executor.submit(TaskRunnable(job, 0))
  }

  abstract fun runInBackground()

  abstract fun onBackgroundError(throwable: Throwable)
}
