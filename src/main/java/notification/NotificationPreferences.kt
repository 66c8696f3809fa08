/*
 * Binds notification settings to the private shared-preferences file NotificationConfig, read per
 * widget id by the notification builder.
 */
package notification

import android.content.Context
import android.content.SharedPreferences
import app.prefs.PrefsStore

object NotificationPreferences : PrefsStore() {
    // Preference stores never compile statements.
    override val sql: String
        get() = throw UnsupportedOperationException()

    override fun openPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("NotificationConfig", Context.MODE_PRIVATE)
}
