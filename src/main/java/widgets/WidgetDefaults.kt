package widgets

import net.garvotec.android.apps.barometer.R

/** The first default of the widget and of the notification settings: the time frame shown. */
object WidgetDefaults {
    val widgetDefault: Pair<Int, Any> = R.string.widget_config_preference_key_time_frame to "DAY"
    val notificationDefault: Pair<Int, Any> = R.string.widget_config_preference_key_time_frame to "DAY"
}
