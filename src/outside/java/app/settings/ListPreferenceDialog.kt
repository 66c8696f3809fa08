package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import c2.h_2
import l.f_2
import x8.b_2

open class ListPreferenceDialog : h_2() {


    var wasDismissed = false
    var clickedButton = 0

    override fun m(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        // Starts as negative, so closing without pressing a button counts as cancelled.
        clickedButton = DialogInterface.BUTTON_NEGATIVE
        val builder = b_2(requireActivity(), 0)
        val title = r().a
        val params = builder.c as f_2
        params.d = title
        params.c = r().c
        builder.C(r().d, this)
        builder.A(r().e, this)

        val layoutResId = v
        var contentView: View? = null
        // Zero means there is no custom layout to inflate.
        if (layoutResId != 0) {
            val layoutInflater = LayoutInflater.from(context)
            contentView = layoutInflater.inflate(layoutResId, null)
        }
        if (contentView != null) {
            // Put custom view on dialog
            s(contentView)
            params.r = contentView
        } else {
            // No custom view --> simply set message (if any) and leave it at that
            params.f = r().b
        }

        u(builder)

        // Create the dialog
        return builder.i()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Records the last button pressed. The result is decided only when the dialog closes.
        clickedButton = which
    }

    override fun onDismiss(dialog: DialogInterface) {
        wasDismissed = true
        super.onDismiss(dialog)
    }

    /**
     * After a dismiss, the result comes from the recorded button (-1 is positive), not from the
     * passed flag. The flag is reset for the next showing.
     */
    override fun t(positiveResult: Boolean) {
        if (wasDismissed) {
            wasDismissed = false
            super.t(clickedButton == -1/*DialogInterface.BUTTON_POSITIVE*/)
        } else super.t(positiveResult)
    }


}
