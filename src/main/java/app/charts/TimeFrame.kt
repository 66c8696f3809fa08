package app.charts

import app.intents.TimeFrameKind
import net.garvotec.android.apps.barometer.R
import java.util.concurrent.TimeUnit

/**
 * The time frames a chart shows, by the settings screens they are offered on ([kind]): COMMON
 * frames on the ongoing notification and on the chart widget, CHART frames on the chart widget.
 */
enum class TimeFrame(val stringResId: Int, val lengthMillis: Long, val kind: TimeFrameKind) {
    HOURS_6(R.string.time_frame_hours_6, TimeUnit.HOURS.toMillis(6), TimeFrameKind.CHART),
    HOURS_12(R.string.time_frame_hours_12, TimeUnit.HOURS.toMillis(12), TimeFrameKind.CHART),
    DAY(R.string.time_frame_day, TimeUnit.DAYS.toMillis(1), TimeFrameKind.COMMON),
    DAYS_3(R.string.time_frame_days_3, TimeUnit.DAYS.toMillis(3), TimeFrameKind.COMMON),
    WEEK(R.string.time_frame_week, TimeUnit.DAYS.toMillis(7), TimeFrameKind.COMMON)
}
