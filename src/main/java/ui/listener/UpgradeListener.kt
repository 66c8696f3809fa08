package ui.listener

/** A screen that takes the closing of its upgrade and value dialogs. */
interface UpgradeListener {
    fun onDialogClosed()

    fun onDialogDismissed(requestCode: Int)

    fun onDialogCancelled(requestCode: Int)
}
