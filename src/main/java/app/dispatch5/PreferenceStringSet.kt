package app.dispatch5

import android.content.SharedPreferences
import logging.EventLogger

/**
 * A set of strings kept in its own preferences file: read once, cached, and written back on
 * each addition.
 */
class PreferenceStringSet(val preferences: SharedPreferences) {

    val lazyValues: Lazy<MutableSet<String>> = lazy {
        preferences.getStringSet(EventLogger.KEY_VALUES, emptySet())!!.toMutableSet()
    }

    fun add(value: String) {
        val values = lazyValues.value
        if (values.add(value)) {
            EventLogger.writeStringSet(preferences, values.toTypedArray())
        }
    }

    fun contains(value: String): Boolean = lazyValues.value.contains(value)
}
