package appconfig

import app.barometer.support.ThemeRegistry
import themes.ThemeDescriptor

/** The app's own theme, LIGHT, the default of the theme setting, listed before the library's. */
object AppThemes {
    val customTheme: Pair<String, ThemeDescriptor> = ThemeRegistry.themes[0]
}
