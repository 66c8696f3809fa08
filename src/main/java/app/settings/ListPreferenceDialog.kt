/*
 * A list preference dialog built with MaterialAlertDialogBuilder, whose positive or negative
 * result comes from the button last recorded by onClick when the dialog closes through dismissal.
 * onCreateDialog sets the title, icon, buttons and either a custom layout or the message, then
 * lets the list base class add its entries in onPrepareDialogBuilder.
 */
package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.preference.ListPreferenceDialogFragmentCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

open class ListPreferenceDialog : ListPreferenceDialogFragmentCompat() {


    var wasDismissed = false
    var clickedButton = 0
    /** The list item tapped last (DialogButtonListener's list branch). */
    var selectedIndex = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Reset on each creation, so a close with no button recorded counts as negative.
        clickedButton = DialogInterface.BUTTON_NEGATIVE
        val builder = MaterialAlertDialogBuilder(requireActivity(), 0)
        val title = preference.dialogTitle
        builder.setTitle(title)
        builder.setIcon(preference.dialogIcon)
        builder.setPositiveButton(preference.positiveButtonText, this)
        builder.setNegativeButton(preference.negativeButtonText, this)

        val layoutResId = preference.dialogLayoutResource
        var contentView: View? = null
        if (layoutResId != 0) {
            val layoutInflater = LayoutInflater.from(context)
            contentView = layoutInflater.inflate(layoutResId, null)
        }
        if (contentView != null) {
            // Put custom view on dialog
            onBindDialogView(contentView)
            builder.setView(contentView)
        } else {
            // No custom view --> simply set message (if any) and leave it at that
            builder.setMessage(preference.dialogMessage)
        }

        onPrepareDialogBuilder(builder)

        // Create the dialog
        return builder.create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        clickedButton = which
    }

    override fun onDismiss(dialog: DialogInterface) {
        wasDismissed = true
        super.onDismiss(dialog)
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // onDismiss sets wasDismissed before it calls super, so when that call leads here the
        // recorded button decides the result; the flag is cleared so that a later close is not
        // misread.
        if (wasDismissed) {
            wasDismissed = false
            super.onDialogClosed(clickedButton == DialogInterface.BUTTON_POSITIVE)
        } else super.onDialogClosed(positiveResult)
    }


}
