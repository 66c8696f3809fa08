package notifications

import android.content.Context

/** Posts notifications from [context]; [id] and [ongoing] tell the notification it manages. */
class NotificationManager(val context: Context, val id: Int, val ongoing: Boolean)
