/*
 * Runs the owner's runInBackground on a worker thread and catches any Throwable into a
 * BackgroundResult. Back on the main thread, a resumed owner is dismissed and receives any error
 * through onBackgroundError; otherwise the result is only logged.
 */
package app.alerts.ui

import android.os.AsyncTask
import logging.ErrorLogger

internal class DetectionTask(private val owner: ProgressTaskDialogFragment<*>) :
    AsyncTask<Void, Void, Any>() {
  override fun doInBackground(vararg params: Void): Any? {
    return try {
      owner.runInBackground()
      BackgroundResult(null, null)
    } catch (we: Throwable) {
      BackgroundResult(null, we)
    }
  }

  override fun onPostExecute(backgroundResult: Any) {
    val backgroundResultConverted = backgroundResult as BackgroundResult<*>
    super.onPostExecute(backgroundResultConverted)
    if (owner.isResumed) {
      owner.dismiss()
      val throwable = backgroundResultConverted.error
      if (throwable != null) {
        owner.onBackgroundError(throwable)
      }
    } else {
      ErrorLogger.instance.log("Fragment is resumed, not delivering result %s", backgroundResultConverted)
    }
  }
}
