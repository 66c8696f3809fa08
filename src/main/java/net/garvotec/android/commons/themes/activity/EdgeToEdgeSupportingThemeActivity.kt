/*
 * A base activity that builds a fixed shell of toolbar, content area and bottom navigation
 * background, then puts the subclass's view into the content area. onCreate must apply the theme
 * and edge-to-edge settings and set the shell layout before super.onCreate. Subclass content is
 * created only after that call. The container is padded by the system bar insets, so content drawn
 * edge-to-edge stays out from under the status and navigation bars.
 */
package net.garvotec.android.commons.themes.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.appbar.MaterialToolbar
import content.ContentViewFactory
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.uilib.UiLibActivity
import themes.ThemeHelper
import utils.ThemeColors

/**
 * Content must come from createContentView, which is placed inside ee_activity_content. The
 * public setContentView overloads throw.
 */
@SuppressLint("Registered")
abstract class EdgeToEdgeSupportingThemeActivity(
    uiLibFlag: Boolean = true,
    private val lightStatusBar: Boolean = false,
    private val toolbarHidden: Boolean = false
) : UiLibActivity(uiLibFlag) {

    /**
     * Any layout returned by an override of getContentViewLayoutId must still hold the
     * ee_activity_* ids used in onCreate. Otherwise findViewById returns null and onCreate
     * crashes.
     */
    private val contentViewLayoutId = R.layout.activity_edge_to_edge_supporting_theme

    override fun onCreate(bundle: Bundle?) {
        // The theme is applied before any view is inflated, because inflated views resolve
        // attributes from the theme active at that moment.
        ThemeHelper.applyTheme(this, lightStatusBar, true)
        val colorPrimary = ThemeColors.resolveColor(this, com.karumi.dexter.R.attr.colorPrimary)
        // colorPrimary is resolved from the theme just applied, so the status bar style matches
        // it.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.dark(colorPrimary))

        // Calls the superclass directly because this class's own setContentView overloads throw.
        super.setContentView(getContentViewLayoutId())
        val materialToolbar = findViewById<MaterialToolbar>(R.id.ee_activity_toolbar)
        // A hidden toolbar is detached from the container but remains a live object, so the
        // overflow tinting below still works on it.
        if (toolbarHidden) {
            (findViewById<LinearLayout>(R.id.ee_activity_container)).removeView(materialToolbar)
        } else {
            setSupportActionBar(materialToolbar)
        }
        val overflowIcon = materialToolbar.overflowIcon
        if (overflowIcon != null) {
            // Tints the overflow icon with colorOnPrimary so it stays visible on the
            // primary-coloured toolbar.
            overflowIcon.setTint(ThemeColors.resolveColor(this, R.attr.colorOnPrimary))
        }
        val navigationBackground: View = findViewById(R.id.ee_activity_bottom_navigation_background)
        navigationBackground.visibility = View.GONE

        // Called only after the shell layout exists, so superclass setup already finds the toolbar
        // and container.
        super.onCreate(bundle)

        // The content area is passed in as the parent, and the view is added to it by hand on the
        // next lines.
        val contentView = createContentView().createView(this, findViewById(R.id.ee_activity_content))
        contentView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        (findViewById<ViewGroup>(R.id.ee_activity_content)).addView(contentView)

        val mainContainer = findViewById<View>(R.id.ee_activity_container)
        // Keeps the container's content clear of the system bars
        ViewCompat.setOnApplyWindowInsetsListener(mainContainer) { view, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insets.left, insets.top, insets.right, insets.bottom)
            // The insets are consumed here, so views inside the container do not pad themselves a
            // second time.
            WindowInsetsCompat.CONSUMED
        }
    }

    final override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        throw UnsupportedOperationException("setContentView() is not allowed. Override createContentView() or getContentViewLayoutId() instead.")
    }

    override fun setContentView(view: View) {
        throw UnsupportedOperationException("setContentView() is not allowed. Override createContentView() or getContentViewLayoutId() instead.")
    }

    final override fun setContentView(layoutResId: Int) {
        throw UnsupportedOperationException("setContentView() is not allowed. Override createContentView() or getContentViewLayoutId() instead.")
    }

    abstract fun createContentView(): ContentViewFactory

    /**
     * Open, so a subclass can supply a different shell layout.
     */
    open fun getContentViewLayoutId() = contentViewLayoutId

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
