/*
 * Frame layout that, at construction, inflates the full-screen loading layout and attaches it
 * directly as its own child content.
 */
package net.garvotec.android.commons.uilib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import net.garvotec.android.apps.barometer.R

class FullScreenLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(
            R.layout.uilib_full_screen_loading_view,
            this, true
        )
    }
}
