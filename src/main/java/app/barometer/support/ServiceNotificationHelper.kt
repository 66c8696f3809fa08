/*
 * Builds the ongoing foreground-service notification and the place-aware title text used with it.
 * buildNotification gets its title, text, click action and optional bitmap from the widget content
 * builder on the IO dispatcher. It then adds a stop action that opens ConfirmServiceStopActivity,
 * and a big-picture style when a bitmap is present. buildPlaceTitle picks between a saved-place
 * title and an air-pressure title. It resolves place codes through getPlaceName, which reads the
 * shared PlaceStorage cache and fills it from the preferences JSON through loadPlaces when the
 * cache is empty.
 */
package app.barometer.support

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.intents.IntentOrigin
import app.intents.PendingIntentFactory
import app.notifications.settings.ChartPreviewLoader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.ConfirmServiceStopActivity
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.PlaceInfo
import settings.Settings as PreferenceStore
import provider.NotificationProvider
import app.alerts.RecentRecord
import settings.SettingsRepository
import utils.PlaceStorage
import widget.buildNotification as buildNotificationContent

/**
 * Helper for building polling service notification.
 */
internal class ServiceNotificationHelper : NotificationProvider {

    companion object {
        val notificationInstance = ServiceNotificationHelper()
        val placeTitleInstance = ServiceNotificationHelper()
        /**
         * buildPlaceTitle always resolves names through this instance, whichever instance it is
         * called on.
         */
        val placeNameInstance = ServiceNotificationHelper()

        /**
         * A blank preference string and a JSON null both give an empty list, while malformed JSON
         * makes Gson throw.
         */
        fun loadPlaces(): List<PlaceInfo> {
            val serializer = Gson()
            // The anonymous TypeToken subclass keeps the generic List<PlaceInfo> type, so Gson
            // builds PlaceInfo elements instead of maps.
            val type = object : TypeToken<List<PlaceInfo>>() {}.type
            val json = PreferenceStore.getString(R.string.preferences_key_my_places)
            return if (json.isBlank()) {
                emptyList()
            } else serializer.fromJson<List<PlaceInfo>>(json, type) ?: emptyList()
        }
    }

    override suspend fun buildNotification(context: Context): Notification {
        val wrapper = withContext(Dispatchers.IO) {
            buildNotificationContent(1, context)
        }
        val builder = NotificationCompat.Builder(context, "foreground_service_notification")

        builder.setContentTitle(wrapper.notificationTitle)
        builder.setContentText(wrapper.notificationText)

        builder.setSmallIcon(R.drawable.ic_gauge_white_24dp)

        builder.addAction(
            R.drawable.admob_close_button_white_cross,
            context.getString(R.string.notification_action_stop_service),
            PendingIntent.getActivity(
                context,
                0,
                Intent(context, ConfirmServiceStopActivity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK starts the confirmation activity in a
                    // fresh task, clearing the activities already in that task.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra("confirm_stop", true)
                },
                PendingIntent.FLAG_IMMUTABLE
            )
        )

        builder.setOngoing(true)

        // If no PendingIntent can be made for the click action, the notification is built without
        // a content intent.
        PendingIntentFactory.createPendingIntent(context, wrapper.onClickAction, IntentOrigin)
            ?.let { builder.setContentIntent(it) }

        wrapper.notificationBitmap?.let {
            val bigPictureStyle = NotificationCompat.BigPictureStyle()
            bigPictureStyle.bigPicture(it)
            bigPictureStyle.setBigContentTitle(wrapper.notificationTitle)
            // The content description and the collapsed big picture are set only on Android S and
            // later; older devices still get the picture and the big title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                bigPictureStyle.setContentDescription(wrapper.notificationText)
                bigPictureStyle.showBigPictureWhenCollapsed(true)
            }
            builder.setStyle(bigPictureStyle)
        }

        return builder.build()
    }

    suspend fun buildPlaceTitle(
        notificationText: String,
        context: Context,
        pressureTimeStamp: Long
    ): Pair<ChartItem?, String> {
        val chartItem = SettingsRepository.getLatestItem(notificationText, pressureTimeStamp)

        val placeName = chartItem?.placeCode?.let { placeNameInstance.getPlaceName(it) }
        // The place title is used only when my places is enabled and the latest item was taken at
        // a saved place. Otherwise the title shows the last air pressure and no ChartItem is
        // returned.
        return if (PreferenceStore.getBoolean(R.string.preferences_key_my_places_enabled)
            && placeName != null
        ) {
            chartItem to context.getString(
                R.string.notification_title_near_place,
                placeName
            )
        } else {
            // Only this fallback branch loads the latest reading, on the IO dispatcher, and a null
            // airPressure is shown as "--".
            val recentRecord = withContext(Dispatchers.IO) {
                ChartPreviewLoader(1, context).invoke(this) as RecentRecord
            }

            null to context.getString(
                R.string.polling_service_title_v2,
                recentRecord.airPressure ?: "--"
            )
        }
    }

    /** Read through PlaceStorage's cache, which MyPlacesActivity clears on every change. */
    @Synchronized
    fun getPlaceName(placeCode: String): String? {
        // The first call parses the preferences and stores the result in the shared cache, and
        // later calls reuse the cached list until it is set to null again.
        val places = PlaceStorage.placeInfos ?: loadPlaces().also { PlaceStorage.placeInfos = it }
        // Duplicate place codes keep the last name.
        return places.lastOrNull { it.placeCode == placeCode }?.name
    }
}
