package dialogs

import android.content.DialogInterface

/** Kind 1: a dialog button that cancels the dialog. */
class CancelListener(private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
    }
}
