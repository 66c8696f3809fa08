package themes

import android.content.Context
import android.view.ContextThemeWrapper
import net.garvotec.android.apps.barometer.R
import settings.Settings

/** Every theme the user can pick, by its key; BarometerApplication fills it at start. */
object ThemeUtils {
    @JvmStatic
    val themes = LinkedHashMap<String, ThemeDescriptor>()

    /** The theme the theme setting names, or the first registered one if it names none. */
    @JvmStatic
    fun getSelectedTheme(context: Context): ThemeDescriptor =
        themes[Settings.getString(R.string.pref_key_theme)] ?: themes.values.first()

    /** [context] wrapped in the selected theme, for dialogs built outside an activity's theme. */
    @JvmStatic
    fun themedContext(context: Context): Context =
        ContextThemeWrapper(context, getSelectedTheme(context).themeResId)
}
