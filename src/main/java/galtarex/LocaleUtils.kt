package galtarex

import android.content.Context
import android.content.res.Resources
import android.os.Build
import java.util.Locale
import net.garvotec.android.apps.barometer.R

object LocaleUtils {

    private const val DEFAULT_FLAG = 0
    private val AR = Locale("ar").language

    /**
     * Returns current locale.
     *
     * @return current locale
     */
    @JvmStatic fun getCurrentLocale(): Locale {
        val locale: Locale
        // From API 24 the configuration holds a locale list, and its first entry is the preferred
        // locale. Older levels expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().configuration.locales.get(0)
        } else {
            locale = Resources.getSystem().configuration.locale
        }
        return locale
    }


    /**
     * Parses string form of a locale name and returns matching [Locale] instance.
     * Returns null if cannot be parsed.
     */
    @JvmStatic fun parseLocale(localeName: CharSequence?): Locale? {
        if (localeName == null || localeName.isBlank()) {
            return null
        }
        // "en_US" and "en-US" both give Locale("en", "US"). Only the first two parts are used, and
        // a name with no separator, like "fr", gives a language-only locale.
        if (localeName.indexOf("_") >= 0) {
            val split = localeName.split("_")
            return Locale(split[0], split[1])
        } else if (localeName.indexOf("-") >= 0) {
            val split = localeName.split("-")
            return Locale(split[0], split[1])
        } else {
            return Locale(localeName.toString())
        }
    }

    /**
     * The language names of the locale codes in [values], each in its own language with the first
     * letter upper-cased ("Français"); a blank code names the default language.
     */
    @JvmStatic fun getLanguageNames(context: Context, values: Array<out CharSequence?>?): Array<CharSequence> {
        if (values != null) {
            val languageList = ArrayList<CharSequence>()
            for (item in values) {
                val single: CharSequence
                // Null or blank entries show the default-language label, and an entry that does not
                // parse falls back to the current locale.
                if (item == null || item.isBlank()) {
                    single = context.getString(R.string.preference_forced_translation_default_language)
                } else {
                    val forcedLocale = parseLocale(item)
                    val userLocale = if (forcedLocale != null) forcedLocale else getCurrentLocale()
                    val displayName = userLocale.getDisplayName(userLocale)
                    single = Character.toUpperCase(displayName[0]).toString() + displayName.substring(1)
                }
                languageList.add(single)
            }
            return languageList.toTypedArray()
        } else {
            // Null input gives an empty array, never null.
            return emptyArray()
        }
    }

}
