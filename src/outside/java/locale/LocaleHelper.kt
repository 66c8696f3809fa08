/*
 * Picks the app's locale from saved preferences or from the system, installs it once as the JVM
 * default, and returns contexts whose resources use it. applyPersistedLocale is the entry point.
 * On its first call it reads the saved language and country, falling back to the first system
 * locale. On every call it passes the current default to updateContextLocale.
 */
package locale

import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Build
import y7.ErrorReporter
import java.util.Locale

object LocaleHelper {
    /**
     * Process-wide flag. Once it is true, later calls keep the current default locale instead of
     * reading preferences again.
     */
    var localeApplied = false

    fun getSystemLocale(): Locale {
        val locales = ErrorReporter.localesOf(Resources.getSystem().configuration).locales
        // If the system reports no locales, Locale.US is used instead.
        return if (locales.isEmpty()) Locale.US else locales.get(0)
    }

    fun getPersistedLocale(baseContext: Context): Locale? =
        baseContext.getSharedPreferences(this::class.java.name, Context.MODE_PRIVATE).run {
            // Both keys must be present, or the saved choice is ignored. A key that is present but
            // reads as null raises IllegalArgumentException.
            if (contains("Locale.Helper.Selected.Country") && contains("Locale.Helper.Selected.Language")) {
                Locale(
                    getString("Locale.Helper.Selected.Language", null)
                        ?: throw IllegalArgumentException("Inconsistent configuration"),
                    getString("Locale.Helper.Selected.Country", null)
                        ?: throw IllegalArgumentException("Inconsistent configuration"),
                )
            } else {
                null
            }
        }

    fun applyPersistedLocale(baseContext: Context): Context {
        if (!localeApplied) {
            Locale.setDefault(getPersistedLocale(baseContext) ?: getSystemLocale())
            localeApplied = true
        }
        return updateContextLocale(baseContext, Locale.getDefault())
    }

    // Returns a context whose resources use the given locale.
    fun updateContextLocale(
        baseContext: Context,
        locale: Locale,
    ): Context {
        // The same context comes back unchanged only for an Application already on this locale.
        // Otherwise the resources' configuration is changed in place. On N and later a new context
        // is created from it; on earlier versions the existing resources are updated and the same
        // context is returned.
        if (baseContext.currentLocale() == locale && baseContext is Application) {
            return baseContext
        }
        return baseContext.resources.run {
            val config = configuration
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                logDebug { "Applying configuration $config to $baseContext" }
                baseContext.createConfigurationContext(config)
            } else {
                @Suppress("DEPRECATION")
                updateConfiguration(config, displayMetrics)
                baseContext
            }
        }
    }
}
