/*
 * Builds a notification's content from the settings stored under a widget id, and acknowledges
 * billing purchases. buildNotification may render a chart bitmap on the main dispatcher. It then
 * forms the text from the chart item's pressure and trend, or, when no item is found, from the
 * last modification time loaded on the IO dispatcher. Any failure is logged and rethrown to the
 * caller. acknowledgeNewPurchases posts all purchases to the billing live data, then acknowledges
 * only those not yet acknowledged.
 */
package widget

import android.content.Context
import galtarex.Logger2
import app.prefs.PrefsStore
import app.billing2.BillingManager
import app.billing2.PurchaseProducts
import charts.ChartBitmapCapture
import app.notifications.settings.ChartPreviewLoader
import charts.PressureConverter
import chartsettings.chartConfiguration
import valueprovider.ResourceProvider
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.model.Trend
import notification.NotificationContent
import notification.NotificationPreferences
import settings.Settings as PreferenceStore
import app.barometer.support.PressureAltitudeAxis
import app.barometer.support.PressureValueFormatter
import app.barometer.support.ServiceNotificationHelper
import app.alerts.RecentRecord
import settings.SettingsRepository
import app.charts.TimeFrame

suspend fun buildNotification(
    widgetId: Int,
    context: Context,
): NotificationContent {
    // Read before the try so that the catch can name the series in its log.
    val series =
        NotificationPreferences.getStringRes(widgetId, R.string.widget_config_preference_key_series)
    return try {
        // The chart flag is stored per widget; when it is false no bitmap is made and the
        // notification carries text only.
        val chartBitmap =
            if (PrefsStore.getBoolean(NotificationPreferences, widgetId, NotificationPreferences.applicationContext.getString(R.string.notification_pref_key_config_is_chart_enabled))) {
                val isMyPlacesEnabled = PreferenceStore.getBoolean(R.string.preferences_key_my_places_enabled)
                val timeFrame = NotificationPreferences.getStringRes(widgetId, R.string.widget_config_preference_key_time_frame)
                val placeCode = SettingsRepository.fetchPlaceCode(isMyPlacesEnabled, timeFrame)
                // valueOf throws IllegalArgumentException when the stored string names no
                // PressureUnit, and that exception reaches the catch below.
                val unit = PressureUnit.valueOf(PreferenceStore.getString(R.string.preferences_key_units_pressure))
                // the chart labels follow the configured pressure unit
                val chartConfiguration = chartConfiguration(widgetId, NotificationPreferences).copy(
                    resourceProvider = ResourceProvider(context),
                    leftAxisGenerator = PressureAltitudeAxis(unit),
                    leftAxisFormatter = PressureValueFormatter(unit),
                )
                // The capture runs on the main dispatcher at ChartPreviewLoader's fixed width and
                // height.
                withContext(Dispatchers.Main) {
                    ChartBitmapCapture(
                        context,
                        ChartPreviewLoader.ChartConstants.width,
                        ChartPreviewLoader.ChartConstants.height,
                        chartConfiguration,
                        placeCode
                    ).capture()
                }
            } else {
                null
            }

        val notificationText: String
        // The stored time frame is read again here and must be the name of a TimeFrame constant;
        // its length in milliseconds is passed to buildPlaceTitle.
        val timeFrameMillis =
            TimeFrame.valueOf(
                NotificationPreferences.getStringRes(
                    widgetId,
                    R.string.widget_config_preference_key_time_frame
                )
            ).lengthMillis
        // A null chartItem in the returned pair switches to the fallback text below.
        val (chartItem, placeTitle) = ServiceNotificationHelper.placeTitleInstance.buildPlaceTitle(
            series,
            context,
            timeFrameMillis
        )

        if (chartItem != null) {
            // The item's place code is needed only for the sea-level conversion.
            val unit = chartItem.placeCode
            // With MSLP display on, the measured millibars are converted to sea level for that
            // place; otherwise they are shown as measured.
            val pressureValue = chartItem.pressureMilliBars.let { pressure ->
                if (
                    PreferenceStore.getBoolean(
                        R.string.preferences_key_display_mslp
                    )
                ) {
                    PressureConverter.toSeaLevel(
                        context = context,
                        placeCode = unit,
                        pressureInMbar = pressure
                    )
                } else {
                    pressure
                }
            }
            val pressureUnit = PressureUnit.valueOf(PreferenceStore.getString(R.string.preferences_key_units_pressure))
            // An UNDEFINED trend leaves the suffix empty; any other trend appends its icon in
            // parentheses after the formatted value.
            val trendIcon = if (chartItem.trend != Trend.UNDEFINED) " (${
                chartItem.trend.unicodeIcon
            })" else ""
            notificationText = context.getString(
                R.string.notification_text,
                pressureUnit.formatValue(
                    context,
                    pressureValue
                ),
                trendIcon
            )
        } else {
            // ChartPreviewLoader runs on the IO dispatcher and its result is cast to RecentRecord,
            // so a result of another type throws ClassCastException.
            val chartItem: RecentRecord = withContext(Dispatchers.IO) {
                ChartPreviewLoader(
                    1,
                    context
                ).invoke(this) as RecentRecord
            }
            // A null modification time is shown as "--".
            val lastModificationTime = chartItem.modificationTime
                ?: "--"

            notificationText =
                context.resources.getString(R.string.polling_service_text_v3, lastModificationTime)
        }

        // The icon keeps its default drawable.
        val notificationContent = NotificationContent(
            notificationTitle = placeTitle,
            notificationText = notificationText,
            notificationBitmap = chartBitmap,
            onClickAction = NotificationPreferences.getStringRes(
                widgetId,
                R.string.widget_config_preference_key_on_click_action
            )
        )
        Logger2.debug("Returning notification %s", notificationContent)
        notificationContent
    } catch (throwable: Throwable) {
        // Logged as wtf and rethrown, so callers still see the failure.
        Logger2.wtfWithThrowable(
            throwable,
            "Unable to create notification for series %s, e=%s",
            series,
            throwable
        )
        throw throwable
    }
}

suspend fun acknowledgeNewPurchases(
    billing: BillingManager,
    purchases: List<Purchase>
) = withContext(Dispatchers.IO) {
    // Every purchase is posted, acknowledged or not, and postValue hands the list to observers on
    // the main thread.
    billing.purchasesLiveData.postValue(purchases.map { PurchaseProducts(it) })
    purchases.forEach {
        // Already acknowledged purchases are skipped; every other purchase is acknowledged by its
        // token, one after another.
        if (it.isAcknowledged) {
            // don't need to acknowledge twice
        } else {
            val purchaseToken = it.purchaseToken
            billing.acknowledgePurchase(purchaseToken)
        }
    }
}
