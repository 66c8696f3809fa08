/*
 * Collects a dialog's message, button labels and optional target, then packs them into the
 * arguments of a GaugeValueDialog when it is shown.
 */
package common.alert

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.dialog.gauge.GaugeValueDialog

/**
 * Builds and shows a message dialog whose buttons report to an [UpgradeListener]: the target
 * fragment given by [setTarget], else the activity.
 */
class AlertBuilder {
    var message: String? = null
    var positiveButtonResId: Int = 0
    var negativeButtonResId: Int = 0
    private var targetFragment: Fragment? = null
    private var requestCode: Int? = null

    /**
     * Call before show: the request code goes into the arguments and also becomes the target
     * request code.
     */
    fun setTarget(fragment: Fragment, requestCode: Int) {
        targetFragment = fragment
        this.requestCode = requestCode
    }

    fun show(fragmentManager: FragmentManager) {
        val args = Bundle()
        message?.let { args.putString(GaugeValueDialog.ARG_MESSAGE, it) }
        args.putInt(GaugeValueDialog.ARG_POSITIVE_BUTTON, positiveButtonResId)
        args.putInt(GaugeValueDialog.ARG_NEGATIVE_BUTTON, negativeButtonResId)
        // Without setTarget, no request code is put and the dialog gets no target fragment.
        requestCode?.let { args.putInt(GaugeValueDialog.ARG_REQUEST_CODE, it) }
        val dialog = GaugeValueDialog()
        dialog.arguments = args
        // setTarget sets requestCode together with targetFragment, so requestCode is not null
        // here.
        targetFragment?.let { dialog.setTargetFragment(it, requestCode!!) }
        dialog.show(fragmentManager, GaugeValueDialog.DEFAULT_TAG)
    }
}
