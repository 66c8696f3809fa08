/*
 * Supplies a screen's content view from a layout resource.
 */
package layouts

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import content.ContentViewFactory

/** A content view inflated from a layout. */
class LayoutContentViewFactory(private val layoutResId: Int) : ContentViewFactory {
    /**
     * Passing parent without attaching gives the root its layout params; the view is not added.
     */
    override fun createView(activity: Activity, parent: ViewGroup): View =
        activity.layoutInflater.inflate(layoutResId, parent, false)
}
