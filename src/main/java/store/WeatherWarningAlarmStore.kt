package store

import android.content.Context
import android.content.SharedPreferences

/** What is kept about the weather alarm last shown; cleared when the user dismisses it. */
class WeatherWarningAlarmStore private constructor(private val preferences: SharedPreferences) {

    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): WeatherWarningAlarmStore = WeatherWarningAlarmStore(
            context.applicationContext.getSharedPreferences("WeatherWarningAlarmStore", Context.MODE_PRIVATE)
        )
    }
}
