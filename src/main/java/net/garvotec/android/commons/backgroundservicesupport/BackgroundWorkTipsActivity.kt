/*
 * Hosts BackgroundWorkTipsFragment in a full-size FrameLayout built in code. The layout is padded
 * by grid_6 on the top, left and right, but not the bottom.
 */
package net.garvotec.android.commons.backgroundservicesupport

import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.ThemeSupportingActivity
import app.tips.BackgroundWorkTipsFragment

class BackgroundWorkTipsActivity : ThemeSupportingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rootLayout = FrameLayout(this)
        rootLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val padding = rootLayout.resources.getDimensionPixelSize(R.dimen.grid_6)
        rootLayout.setPadding(padding, padding, padding, 0)
        // The fragment transaction finds its container through this ID, so it has to be set before
        // commit.
        rootLayout.id = R.id.content
        setContentView(rootLayout)

        val fragmentManager = supportFragmentManager
        val tag = BackgroundWorkTipsFragment::class.java.canonicalName
        // After the activity is recreated, the fragment manager restores the fragment under the
        // same tag; the check keeps a second copy from being added.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            val transaction = fragmentManager.beginTransaction()
            transaction.replace(R.id.content, BackgroundWorkTipsFragment(), tag)
            transaction.commit()
        }
    }
}
