/*
 * Holds static helpers called from Java: one keeps a job's stop reason within a fixed range, one
 * builds a typeface whose weight follows the system font-weight setting, and one starts the
 * barometer logging service in the foreground. schedulePolling gets its start intent from
 * createPollingIntent. When Android 12 or later refuses the foreground start, it posts a
 * notification instead. Tapping that notification starts the same service with an equal PERIODICAL
 * intent, so the user can still start polling.
 */
package barometer.scheduling

import android.app.ForegroundServiceStartNotAllowedException
import android.app.PendingIntent
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.graphics.fonts.FontStyle
import android.os.Build
import galtarex.Logger2
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.service.BarometerLoggingService

object BarometerScheduler {
    @JvmStatic
    fun stopReasonOf(parameters: JobParameters): Int {
        // Stop reasons 0 through 15 pass through unchanged; any other value, for example 20, comes
        // back as -512, so callers get one code for everything outside that range.
        return when (val stopReason = parameters.stopReason) {
            in 0..15 -> stopReason
            else -> -512
        }
    }

    @JvmStatic
    fun createAdjustedTypeface(config: Configuration, original: Typeface?): Typeface? {
        // Configuration has fontWeightAdjustment only from Android 12 (S), so older versions get
        // null, meaning no adjusted typeface.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return null
        }
        val fontWeightAdjustment = config.fontWeightAdjustment
        if (fontWeightAdjustment == 0) {
            // The user has set no adjustment.
            return null
        }
        return if (fontWeightAdjustment == Int.MAX_VALUE) {
            // Ignore the invalid Int.MAX_VALUE adjustment, which would overflow.
            null
        } else original?.let {
            // Example: weight 400 with an adjustment of 300 gives 700. The clamp keeps the sum
            // within the FontStyle range of 1 to 1000, so 900 plus 300 becomes 1000, and the
            // italic flag is carried over from the original.
            val newFontWeight = original.weight + fontWeightAdjustment
            val adjustedFontWeight = MathUtils.clamp(newFontWeight, FontStyle.FONT_WEIGHT_MIN, FontStyle.FONT_WEIGHT_MAX)
            Typeface.create(
                original,
                adjustedFontWeight,
                original.isItalic
            )
        }
    }

    @JvmStatic
    fun createPollingIntent(context: Context, tag: String?): Intent {
        // The action and the tag extra are carried to the logging service; schedulePolling passes
        // the tag PERIODICAL both for the direct start and for the notification's pending intent.
        val intent = Intent(context, BarometerLoggingService::class.java)
        intent.action = "net.example.android.apps.barometer.action.POLL_BAROMETER"
        intent.putExtra("extra.tag", tag)
        return intent
    }

    @JvmStatic
    fun schedulePolling(context: Context) {
        Logger2.info("Scheduling regular polling data from barometer sensor.")

        try {
            // ContextCompat calls startForegroundService on Android 8 and later and plain
            // startService before it.
            ContextCompat.startForegroundService(context, createPollingIntent(context, "PERIODICAL"))
        } catch (t: Throwable) {
            // Only a refused foreground start on Android 12 or later leads to the fallback
            // notification; any other throwable is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && t is ForegroundServiceStartNotAllowedException) {
                Logger2.info("Foreground service not started but notification was displayed")
                try {
                    val notificationManagerCompat = NotificationManagerCompat.from(context)
                    val channelId = "service_not_started_channel"
                    val notificationBuilder = NotificationCompat.Builder(context, channelId).apply {
                        setContentTitle(context.getString(R.string.heart_bean_notification_title))
                        setContentText(context.getString(R.string.heart_bean_notification_text))
                        setStyle(BigTextStyle().bigText(context.getString(R.string.heart_bean_notification_text)))
                        setSmallIcon(R.drawable.ic_baseline_warning_24)
                        setContentIntent(PendingIntent.getForegroundService(
                            context,
                            /* requestCode = */
                            3714,
                            createPollingIntent(context, "PERIODICAL"),
                            PendingIntent.FLAG_IMMUTABLE.takeIf {
                                // FLAG_IMMUTABLE is set only above Android 11 (R); on older
                                // versions the flags argument is 0.
                                Build.VERSION.SDK_INT > Build.VERSION_CODES.R
                            } ?: 0
                        ))
                    }

                    val notification = notificationBuilder.build()

                    // The id is a fixed resource id, so a repeated failure replaces the earlier
                    // notification instead of stacking another one.
                    notificationManagerCompat.notify(
                            /* notificationId = */
                        R.id.start_polling_not_successfull,
                            /* notification = */
                        notification
                    )
                } catch (t: SecurityException) {
                    // A SecurityException from notify is logged instead of rethrown, so the start
                    // failure does not reach the caller.
                    Logger2.wtfWithThrowable(t, "Error while attempting to display heart beat notification")
                }
            } else {
                Logger2.wtfWithThrowable(t, "Error while starting foreground service")
            }
        }
    }
}
