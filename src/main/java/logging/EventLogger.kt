package logging

import android.content.SharedPreferences

/** Writes the stored string sets that record offer events (notified, dismissed, purchased). */
object EventLogger {
    const val KEY_VALUES = "values"

    @JvmStatic
    fun writeStringSet(preferences: SharedPreferences, values: Array<String>) {
        preferences.edit().putStringSet(KEY_VALUES, values.toSet()).apply()
    }
}
