/*
 * A deprecated base activity that applies the theme and may paint the support action bar with
 * colorPrimary before super.onCreate. Painting happens only when skipActionBarHack is false and
 * the theme does not set skipActionBarBackgroundHack to true. If that attribute resolves to
 * something other than a boolean, onCreate throws. On every path that does not throw,
 * super.onCreate runs exactly once.
 */
package net.garvotec.android.commons.themes.activity

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.uilib.UiLibActivity
import themes.ThemeHelper
import utils.ThemeColors

@Deprecated("")
@SuppressLint("Registered")
abstract class ThemeSupportingActivity : UiLibActivity {

    private val lightStatusBar: Boolean
    private val skipActionBarHack: Boolean

    @JvmOverloads
    constructor(
        uiLibFlag: Boolean = true,
        lightStatusBar: Boolean = false,
        skipActionBarHack: Boolean = false
    ) : super(uiLibFlag) {
        this.lightStatusBar = lightStatusBar
        this.skipActionBarHack = skipActionBarHack
    }

    override fun onCreate(bundle: Bundle?) {
        ThemeHelper.applyTheme(this, lightStatusBar, skipActionBarHack)

        if (!skipActionBarHack) {
            val typedValue = TypedValue()
            val theme = theme
            // resolveRefs follows references, so a boolean resource reference also counts as a
            // boolean here.
            val resolved = theme.resolveAttribute(R.attr.skipActionBarBackgroundHack, typedValue, true /* resolveRefs */)
            if (resolved) {
                if (typedValue.type == TypedValue.TYPE_INT_BOOLEAN) {
                    // Any non-zero boolean data means true; the theme then opts out, and
                    // super.onCreate runs without touching the action bar.
                    if (typedValue.data != 0) {
                        super.onCreate(bundle)
                        return
                    }
                } else {
                    // The attribute is present but is not a boolean, so creation stops with an
                    // exception naming the attribute id.
                    throw UnsupportedOperationException(String.format("Unable to resolve attribute 0x%08x", R.attr.skipActionBarBackgroundHack))
                }
            }

            val supportActionBar = supportActionBar
            // When no support action bar exists yet, the background step is skipped.
            if (supportActionBar != null) {
                supportActionBar.setBackgroundDrawable(ColorDrawable(ThemeColors.resolveColor(this, com.karumi.dexter.R.attr.colorPrimary)))
            }
        }

        super.onCreate(bundle)
    }
}
