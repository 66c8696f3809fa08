package provider

import android.app.Notification
import android.content.Context

/** Builds the ongoing notification of the logging service. */
interface NotificationProvider {
    suspend fun buildNotification(context: Context): Notification
}
