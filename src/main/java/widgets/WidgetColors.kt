package widgets

import app.prefs.DefaultPrefsStore
import app.prefs.PrefsStore

object WidgetColors {
    /** The colour set for the widget under the key [keyResId] in the widgets' settings. */
    fun getBackgroundColor(appWidgetId: Int, keyResId: Int): Int =
        PrefsStore.getColor(DefaultPrefsStore, appWidgetId, DefaultPrefsStore.applicationContext.getString(keyResId))
}
