package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object DefaultPrefsStore : PrefsStore() {
    /** The widgets' settings store, as the providers reach it. */
    @JvmStatic
    val instance: DefaultPrefsStore
        get() = this

    // Preference stores never compile statements.
    override val sql: String
        get() = throw UnsupportedOperationException()

    /**
     * The file name is resolved from the application context, and MODE_PRIVATE keeps the file to
     * this app.
     */
    override fun openPreferences(context: Context): SharedPreferences {
        val applicationContext = context.applicationContext
        return applicationContext.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(applicationContext), Context.MODE_PRIVATE)
    }
}
