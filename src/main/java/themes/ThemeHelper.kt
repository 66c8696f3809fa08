package themes

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import utils.ThemeColors

/** Applies the selected theme to an activity before it inflates anything. */
object ThemeHelper {
    @JvmStatic
    val instance = this

    /**
     * Sets the selected theme, in its no-action-bar form where the activity brings its own
     * toolbar ([skipActionBarHack]); [lightStatusBar] asks for dark status bar icons.
     */
    @JvmStatic
    fun applyTheme(activity: Activity, lightStatusBar: Boolean, skipActionBarHack: Boolean) {
        val theme = ThemeUtils.getSelectedTheme(activity)
        activity.setTheme(if (skipActionBarHack) theme.noActionBarThemeResId else theme.themeResId)
        if (lightStatusBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /** The colour that icons shown in text are tinted with in the current theme. */
    fun getTintColor(context: Context): Int =
        ThemeColors.resolveColor(context, net.garvotec.android.apps.barometer.R.attr.colorIconsInText)
}
