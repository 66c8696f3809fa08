package localization

import android.content.Context
import android.content.res.Configuration
import galtarex.LocaleUtils
import net.garvotec.android.apps.barometer.R
import settings.Settings

/**
 * A context whose resources speak the app's language: the one forced in the settings
 * (pref_key_forced_locales) when set, else the device's. Screens get it from their locale-aware
 * base; services and notifications take it from here.
 */
fun Context.getLocalizedResources(): Context {
    val code = Settings.getString(R.string.pref_key_forced_locales)
    if (code.isBlank()) return this
    val locale = LocaleUtils.parseLocale(code) ?: return this
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(locale)
    return createConfigurationContext(configuration)
}
