package widgets

import clickactions.DefaultClickAction
import net.garvotec.android.apps.barometer.R

/** The first default of the widget and of the notification settings: the time frame shown. */
object WidgetDefaults {
    val widgetDefault: Pair<Int, Any> = R.string.widget_config_preference_key_time_frame to "DAY"
    val notificationDefault: Pair<Int, Any> = R.string.widget_config_preference_key_time_frame to "DAY"

    /** A tap on the ongoing notification opens the main screen, as on a widget. */
    val notificationClickActionDefault: Pair<Int, Any> =
        R.string.widget_config_preference_key_on_click_action to DefaultClickAction.id

    /** The colours of a widget's (and the notification's) chart, title and background. */
    val colorDefaults: List<Pair<Int, Any>> = listOf(
        R.string.widget_config_preference_key_chart_color to 0xFF2196F3.toInt(),
        R.string.widget_config_preference_key_chart_title_color to 0xFFFFFFFF.toInt(),
        R.string.widget_config_preference_widget_background to 0x80000000.toInt()
    )
}
