/*
 * Keeps a running count of reported false alarms in a private preferences file; each getInstance
 * call wraps that file anew through the application context.
 */
package helpers

import android.content.Context
import android.content.SharedPreferences

/** Counts the weather alerts the user reported as false alarms (preferences "FalseAlarmTracker"). */
class FalseAlarmTracker private constructor(private val preferences: SharedPreferences) {

    fun onFalseAlarmReported() {
        // The count starts from 0 when none is stored, so the first report stores 1.
        preferences.edit().putInt(KEY_REPORTED, preferences.getInt(KEY_REPORTED, 0) + 1).apply()
    }

    companion object {
        const val KEY_REPORTED = "false_alarms_reported"

        @JvmStatic
        fun getInstance(context: Context): FalseAlarmTracker = FalseAlarmTracker(
            context.applicationContext.getSharedPreferences("FalseAlarmTracker", Context.MODE_PRIVATE)
        )
    }
}
