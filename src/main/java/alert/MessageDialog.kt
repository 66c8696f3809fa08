package alert

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object MessageDialog {
    /** Shows a titled message with OK, which runs [onOk], and Cancel, which only closes it. */
    @JvmStatic
    fun okCancel(activity: Activity, titleResId: Int, messageResId: Int, onOk: () -> Any?): AlertDialog =
        MaterialAlertDialogBuilder(activity)
            .setTitle(titleResId)
            .setMessage(messageResId)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
}
