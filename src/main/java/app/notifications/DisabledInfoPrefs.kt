/*
 * Opens the app-private SharedPreferences file NotificationDisabledInfoProvider for the given
 * context.
 */
package app.notifications

import android.content.Context
import android.content.SharedPreferences

class DisabledInfoPrefs(context: Context) {
    val prefs: SharedPreferences =
        context.getSharedPreferences("NotificationDisabledInfoProvider", Context.MODE_PRIVATE)
}
