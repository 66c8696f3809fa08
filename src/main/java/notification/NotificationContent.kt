/*
 * Holds what a built notification shows: icon, title, text, an optional chart bitmap and a click
 * action string.
 */
package notification

import android.graphics.Bitmap
import androidx.annotation.DrawableRes
import net.garvotec.android.apps.barometer.R

data class NotificationContent(
    @DrawableRes val notificationIcon: Int = R.drawable.ic_ces_widget_24dp,
    val notificationTitle: String,
    val notificationText: String,
    val notificationBitmap: Bitmap?,
    val onClickAction: String,
)
