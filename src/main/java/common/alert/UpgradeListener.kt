package common.alert

/** The target of the upgrade dialog that AlertBuilder shows. */
interface UpgradeListener {
    fun onDialogDismissed(requestCode: Int)

    /** The dialog was closed with its negative button. */
    fun onDialogHidden()

    /** The user asked for the upgrade with the positive button. */
    fun onUpgradeRequested(requestCode: Int)
}
