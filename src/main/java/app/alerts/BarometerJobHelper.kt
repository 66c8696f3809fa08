/*
 * Holds the shared steps of the barometer job, and each step is started from code outside this
 * object. getInstance lazily creates one SampleProcessor, stored in that class's static slot.
 * resumeIfActive is the single resume path used by the sensor, location and cancellation
 * callbacks. pollPressure first checks a stored next-poll time, then gets the SensorManager, then
 * suspends on IO while the collection step runs. showWeatherAlert respects a stored silent-until
 * time and needs the notification permission. It builds an alert that can be opened, dismissed to
 * suppress, or reported as a false alarm.
 */
package app.alerts

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.SensorManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import kotlin.coroutines.resume
import galtarex.Logger2
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.FalseAlarmReportingActivity
import net.garvotec.android.apps.barometer.service.BarometerDataProcessingService
import storage.NextPollTimestampLambda
import app.alerts.Result
import net.garvotec.android.apps.barometer.activity.MainActivity

object BarometerJobHelper {
    @Synchronized
    fun getInstance(contextWeak: Context?): SampleProcessor {
        var instance = SampleProcessor.instance
        if (instance == null) {
            instance = SampleProcessor()
            SampleProcessor.instance = instance
        }
        return instance
    }

    @JvmStatic
    fun <T> resumeIfActive(continuation: CancellableContinuation<T>, value: T) {
        // Resuming a continuation a second time throws, so this isActive check lets several
        // callbacks compete to finish the same wait. Normally only the first one delivers its
        // value.
        if (continuation.isActive) {
            continuation.resume(value)
        }
    }

    suspend fun pollPressure(tag: String, listenerHolder: SensorListenerHolder, context: Context) {
        // Reads the stored next-poll time on the IO dispatcher, and the result is cast to a
        // nullable Long.
        val shouldPollAt = withContext(
            Dispatchers.IO,
            NextPollTimestampLambda(2, null, 2)
        ) as Long?
        val realNextPollTimestamp = shouldPollAt ?: (5L * 60L * 1000L)

        // Uses >=, so a request arriving exactly at the stored time is also rejected.
        if (realNextPollTimestamp >= System.currentTimeMillis()) {
            Logger2.debug(
                "$tag Request came too early (next possible poll is at %s, ignoring)",
                Date(realNextPollTimestamp)
            )
            return
        }
        Logger2.debug("$tag Barometric logging job $tag started")

        val sensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        if (sensorManager == null) {
            Logger2.wtf("$tag Sensor manager is null")
            return
        }

        Logger2.debug("$tag Collecting necessary data")
        // Suspends on IO until the collection block finishes, so pollPressure returns only after
        // data collection has run.
        withContext(
            Dispatchers.IO,
            CollectDataCoroutine(tag, sensorManager, listenerHolder, context, null)
        )
    }

    /**
     * Posts nothing while the current time is still within the stored "dont.fire.before" window.
     * Otherwise it builds the alert and posts it under a fixed id, so a newer alert replaces the
     * previous one.
     */
    @JvmStatic
    fun showWeatherAlert(
        shortText: String,
        longText: String,
        mainIconResId: Int,
        snoozeIconResId: Int,
        alertType: Result,
        displayText: String,
        context: Context,
    ) {
        val sharedPrefs = context.applicationContext
            .getSharedPreferences("TooOftenNotificationPrevention", Context.MODE_PRIVATE)
        // The default of 0 means that, with no stored value, any current time passes this check.
        // The check is strict, so a request exactly at the stored time stays silent.
        if (System.currentTimeMillis() > sharedPrefs.getLong("dont.fire.before", 0)) {
            val alertsBuilder = NotificationCompat.Builder(context, "alterts_notification_channel")
            alertsBuilder.setContentTitle(shortText)
            alertsBuilder.setContentText(longText)
            alertsBuilder.setSmallIcon(mainIconResId)

            val resultIntent: Intent = MainActivity.createIntent(context, true)
            // Request codes 10, 11 and 12 keep the three PendingIntents apart. FLAG_UPDATE_CURRENT
            // refreshes the extras of an existing match rather than creating a new one.
            val resultPendingIntent = PendingIntent.getActivity(
                context,
                10,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or
                        PendingIntent.FLAG_IMMUTABLE
            )
            alertsBuilder.setContentIntent(resultPendingIntent)

            val suppressIntent =
                Intent(context.applicationContext, BarometerDataProcessingService::class.java)
            // Used as the delete intent, so dismissing the notification sends this action to
            // BarometerDataProcessingService.
            suppressIntent.action = "net.example.android.apps.barometer.actions.SUPPRESS_NOTIFICATION"
            alertsBuilder.setDeleteIntent(
                PendingIntent.getService(
                    context,
                    11,
                    suppressIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE
                )
            )

            run {
                // Overrides the small icon set earlier, because the last setSmallIcon call is the
                // one the built notification uses.
                alertsBuilder.setSmallIcon(snoozeIconResId)
                val text = context.getString(R.string.notification_action_report_false_alarm)
                val intent = Intent(context, FalseAlarmReportingActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // These extras carry the alert type and its title and text into the report screen.
                intent.putExtra(FalseAlarmReportingActivity.EXTRA_RESULT, alertType)
                intent.putExtra(FalseAlarmReportingActivity.EXTRA_ALERT_TITLE, shortText)
                intent.putExtra(FalseAlarmReportingActivity.EXTRA_ALERT_TEXT, longText)
                val pendingIntent = PendingIntent.getActivity(
                    context,
                    12,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE
                )
                val action =
                    NotificationCompat.Action(R.mipmap.ic_bug_report_png, text, pendingIntent)
                alertsBuilder.addAction(action)
            }
            // The whole notification is built before this check. Without POST_NOTIFICATIONS the
            // method logs and returns without posting anything.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Logger2.wtf("User was not informed about weather alert because of missing permission.")
                return
            }
            NotificationManagerCompat.from(context)
                .notify(R.id.weather_warning_notification, alertsBuilder.build())
        } else {
            Logger2.debug(
                "$displayText Notification not fired because it is within silent period."
            )
        }
    }
}
