package dialogs

import android.os.Bundle
import app.alerts.ui.EnumChoiceDialog

/** Makes the custom alert editor's choice dialogs. */
object ChoiceDialogFactory {
    /** A single choice among [choices], with [selection] checked. */
    fun create(choices: Array<out Enum<*>>, selection: Enum<*>): EnumChoiceDialog {
        val dialog = EnumChoiceDialog()
        dialog.arguments = Bundle().apply {
            putSerializable(EnumChoiceDialog.ARG_CHOICES, choices)
            putSerializable(EnumChoiceDialog.ARG_SELECTION, selection)
        }
        return dialog
    }
}
