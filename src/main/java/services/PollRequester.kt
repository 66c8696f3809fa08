package services

import android.content.Context
import androidx.core.content.ContextCompat
import barometer.scheduling.BarometerScheduler

/** Asks the logging service for a poll of the barometer outside its schedule. */
object PollRequester {
    /**
     * Starts the logging service from [starter] with a POLL_BAROMETER request tagged [tag]. The
     * service ignores the request while the latest reading is younger than the polling interval.
     */
    @JvmStatic
    fun request(tag: String, context: Context, starter: Context) {
        ContextCompat.startForegroundService(starter, BarometerScheduler.createPollingIntent(context, tag))
    }
}
