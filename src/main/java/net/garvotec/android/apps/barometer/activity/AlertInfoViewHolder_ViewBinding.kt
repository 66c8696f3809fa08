/*
 * Attaches an AlertInfoViewHolder to its row view. The alertType view is required: it is cast into
 * mView, and its clicks call itemClicked. The swipeRevealLayout is optional, and the
 * deleteRecordAction view is required and calls deleteRecord when clicked. Both clicks go through
 * debouncing listeners. The clickable views are kept in fields so that unbind can detach them.
 */
package net.garvotec.android.apps.barometer.activity

import android.view.View
import butterknife.Unbinder
import butterknife.internal.DebouncingOnClickListener
import butterknife.internal.Utils
import com.chauthai.swipereveallayout.SwipeRevealLayout
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.views.AlertTypeView

// ButterKnife finds this class at runtime by its name
class `AlertConfigurationActivity$AlertInfoViewHolder_ViewBinding`(target: AlertConfigurationActivity.AlertInfoViewHolder, view: View) : Unbinder {

    var alertTypeView: View? = null

    var deleteRecordActionView: View? = null

    init {
        val alertTypeRequiredView = Utils.findRequiredView(view, R.id.alertType, "field 'mView' and method 'itemClicked'")
        target.mView = Utils.castView(alertTypeRequiredView, R.id.alertType, "field 'mView'", AlertTypeView::class.java)
        alertTypeView = alertTypeRequiredView
        alertTypeRequiredView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view: View) {
                target.itemClicked()
            }
        })
        // This uses plain findViewById rather than findRequiredView, so a layout without this id
        // leaves mSwipeRevealLayout null, which bindData checks for.
        target.mSwipeRevealLayout = Utils.castView(view.findViewById<View>(R.id.swipeRevealLayout), R.id.swipeRevealLayout, "field 'mSwipeRevealLayout'", SwipeRevealLayout::class.java)
        val deleteRecordRequiredView = Utils.findRequiredView(view, R.id.deleteRecordAction, "method 'deleteRecord'")
        deleteRecordActionView = deleteRecordRequiredView
        deleteRecordRequiredView.setOnClickListener(object : DebouncingOnClickListener() {
            override fun doClick(view: View) {
                target.deleteRecord()
            }
        })
    }

    /**
     * Detaches only the click listeners; the holder's fields keep their views.
     */
    override fun unbind() {
        alertTypeView?.setOnClickListener(null)
        alertTypeView = null
        deleteRecordActionView?.setOnClickListener(null)
        deleteRecordActionView = null
    }
}
