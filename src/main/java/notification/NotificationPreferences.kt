package notification

import android.content.Context
import android.content.SharedPreferences
import app.prefs.PrefsStore

object NotificationPreferences : PrefsStore() {
    /**
     * Values are kept in their own private preferences file named NotificationConfig.
     */
    override fun openPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("NotificationConfig", Context.MODE_PRIVATE)
}
