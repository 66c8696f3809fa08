/*
 * Fades a toolbar as the view scrolls: its alpha falls linearly from 1 at the top to 0 once the
 * scroll offset reaches the gauge_top_margin dimension. Nothing happens until setToolbar is
 * called.
 */
package net.garvotec.android.apps.barometer.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

import androidx.appcompat.widget.Toolbar

import net.garvotec.android.apps.barometer.R

/**
 * A scroll view that hides toolbar when scrolled to some point.
 */
class ToolbarHidingScrollView(context: Context, attrs: AttributeSet) : ScrollView(context, attrs, 0) {

    private var toolbar: Toolbar? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)

        toolbar?.let {
            // With a margin of 200 px, an offset of 50 gives 0.25 and alpha 0.75; offsets of 200
            // or more give alpha 0.
            val scrollDiff = t.toFloat() / resources.getDimensionPixelSize(R.dimen.gauge_top_margin)
            val alpha = if (scrollDiff > 1) 1f else scrollDiff
            it.alpha = 1 - alpha
        }
    }

    fun setToolbar(toolbar: Toolbar) {
        this.toolbar = toolbar
    }
}
