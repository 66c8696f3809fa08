package dialogs

object ConfirmationDialog {
    /** The host of a confirmation: the answer arrives with the request code it was asked with. */
    interface Listener {
        fun onDialogPositive(requestCode: Int)

        fun onDialogNegative(requestCode: Int)
    }
}
