package settings

import android.content.SharedPreferences

/**
 * The app's global settings, keyed by the string resource id of each preference key.
 * BarometerApplication fills [keys], [keyIds] and [values] at start; every change made through
 * SharedPreferences is mirrored into [values] by the change listener.
 */
object Settings : SharedPreferences.OnSharedPreferenceChangeListener {
    lateinit var sharedPreferencesInstance: SharedPreferences

    @JvmField
    val keys = HashMap<Int, String>()

    @JvmField
    val keyIds = HashMap<String, Int>()

    @JvmField
    val values = HashMap<Int, Any>()

    /** Reads the stored value of [key] with the type of [default]. */
    @JvmStatic
    fun readValue(preferences: SharedPreferences, key: String, default: Any): Any = when (default) {
        is Boolean -> preferences.getBoolean(key, default)
        is String -> preferences.getString(key, default) ?: default
        is Int -> preferences.getInt(key, default)
        is Long -> preferences.getLong(key, default)
        is Float -> preferences.getFloat(key, default)
        else -> throw UnsupportedOperationException("value is of unsupported class: " + default.javaClass.name)
    }

    @JvmStatic
    fun getSharedPreferences(): SharedPreferences = sharedPreferencesInstance

    @JvmStatic
    fun getString(keyResId: Int): String = values[keyResId] as String

    @JvmStatic
    fun getBoolean(keyResId: Int): Boolean = values[keyResId] as Boolean

    @JvmStatic
    fun getFloat(keyResId: Int): Float = values[keyResId] as Float

    @JvmStatic
    fun putString(keyResId: Int, value: String) = put(keyResId, value)

    @JvmStatic
    fun putBoolean(keyResId: Int, value: Boolean) = put(keyResId, value)

    @JvmStatic
    fun putFloat(keyResId: Int, value: Float) = put(keyResId, value)

    /** Caches [value] at once and stores it in the background. */
    private fun put(keyResId: Int, value: Any) {
        values[keyResId] = value
        val editor = sharedPreferencesInstance.edit()
        val key = keys.getValue(keyResId)
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is String -> editor.putString(key, value)
            is Float -> editor.putFloat(key, value)
        }
        editor.apply()
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        val id = keyIds[key ?: return] ?: return
        val current = values[id] ?: return
        values[id] = readValue(preferences, key, current)
    }
}
