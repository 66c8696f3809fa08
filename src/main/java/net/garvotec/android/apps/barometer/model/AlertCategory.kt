package net.garvotec.android.apps.barometer.model

import net.garvotec.android.apps.barometer.R

/**
 * The kinds of alert the user can add: the predefined weather change and extreme weather rules
 * (each added at most once) and custom alerts defined in the editor. Each has the icon, title
 * and description of its row and the small icon of its notification.
 */
enum class AlertCategory(
    val iconDrawableResId: Int,
    val titleStringResId: Int,
    val descriptionStringResId: Int,
    val notificationIconResId: Int
) {
    CUSTOM(
        R.drawable.ic_alert_custom,
        R.string.alert_category_custom_title,
        R.string.alert_category_custom_description,
        R.drawable.ic_notification_alert_custom
    ),
    WEATHER_CHANGE(
        R.drawable.ic_alert_weather_change,
        R.string.alert_category_weather_change_title,
        R.string.alert_category_weather_change_description,
        R.drawable.ic_notification_alert_weather_change
    ),
    EXTREME_WEATHER(
        R.drawable.ic_alert_extreme_weather,
        R.string.alert_category_extreme_weather_title,
        R.string.alert_category_extreme_weather_description,
        R.drawable.ic_notification_alert_extreme_weather
    )
}
