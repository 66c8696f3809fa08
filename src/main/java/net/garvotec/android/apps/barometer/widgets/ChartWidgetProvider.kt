/*
 * Draws a pressure chart into a bitmap and shows it in a home-screen widget, using settings stored
 * per widget id together with the app-wide pressure unit. The provider overrides hooks declared by
 * WidgetProviderBase: it supplies the layout id and fills the RemoteViews in the suspend
 * updateWidgetViews. That method checks the pixel size, builds the chart configuration, shows or
 * hides the title row, captures the chart on the main dispatcher and sets the click action.
 * onUpdate runs the base update before notifying AnnotationListUtil.
 */
package net.garvotec.android.apps.barometer.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import app.barometer.support.PressureAltitudeAxis
import app.barometer.support.PressureValueFormatter
import app.barometer.support.ServiceNotificationHelper
import chartsettings.chartConfiguration
import app.intents.PendingIntentFactory
import app.message.AnnotationListUtil
import app.prefs.DefaultPrefsStore
import app.prefs.WidgetDimensions
import galtarex.DimensionUtils
import galtarex.Logger2
import charts.ChartBitmapCapture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.ChartWidgetConfigActivity
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings
import valueprovider.ResourceProvider
import settings.SettingsRepository
import app.charts.TimeFrame
import widget.WidgetProviderBase

class ChartWidgetProvider : WidgetProviderBase() {

    private val layoutId = R.layout.widget_chart
    private val containerViewId = R.id.appwidget_container

    override fun onPrepare(context: Context) {}

    override fun getWidgetLayoutId() = layoutId

    override suspend fun updateWidgetViews(context: Context, appWidgetId: Int, views: RemoteViews, dimensions: WidgetDimensions) {

        // Both sides are converted to pixels because the captured bitmap is sized in pixels.
        val widthPx = DimensionUtils.toPixels(dimensions.width)
        val heightPx = DimensionUtils.toPixels(dimensions.height)

        // A zero or negative side returns early and leaves the views unchanged, so no chart with
        // no area is captured.
        if (widthPx <= 0 || heightPx <= 0) {
            Logger2.error("Attempt to update widget with id %d of zero size", appWidgetId)
            return
        }

        // TimeFrame.valueOf throws IllegalArgumentException if the stored string is not the exact
        // name of an enum constant.
        val chartConfiguration = chartConfiguration(appWidgetId, DefaultPrefsStore.instance)
        val selectedTimeFrame = TimeFrame.valueOf(DefaultPrefsStore.instance.getStringRes(appWidgetId, R.string.widget_config_preference_key_time_frame))
        val (_, placeString) = ServiceNotificationHelper.placeTitleInstance.buildPlaceTitle("ap", context, selectedTimeFrame.lengthMillis)
        // The unit comes from global settings, so every chart widget uses the same unit. The axis
        // generator and the value formatter get the same unit so that ticks and labels agree.
        val pressureUnit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
        // copy keeps all stored settings and replaces only the axis, formatter and resource
        // provider.
        val finalConfiguration = chartConfiguration.copy(
                leftAxisGenerator = PressureAltitudeAxis(pressureUnit),
                leftAxisFormatter = PressureValueFormatter(pressureUnit),
                resourceProvider = ResourceProvider(context)
        )

        // The title height is taken from the chart's height. For example, a height of 300 px with
        // a 40 px title dimension gives a 260 px bitmap. A blank or whitespace-only title hides
        // the label and yields 0, so the chart uses the full height.
        val chartTitleHeightPx = if (finalConfiguration.chartTitle.isBlank()) {
            views.setViewVisibility(R.id.widgetLabel, View.GONE)
            0
        } else {
            views.setViewVisibility(R.id.widgetLabel, View.VISIBLE)
            views.setTextViewText(R.id.widgetLabel, finalConfiguration.chartTitle)
            views.setTextColor(R.id.widgetLabel, finalConfiguration.chartTitleColor)
            context.resources.getDimensionPixelSize(R.dimen.chart_widget_title_height)
        }

        val myPlacesEnabled = Settings.getBoolean(R.string.preferences_key_my_places_enabled)
        val widgetTimeFrame = DefaultPrefsStore.instance.getStringRes(appWidgetId, R.string.widget_config_preference_key_time_frame)
        val uiStateSubject = SettingsRepository.fetchPlaceCode(myPlacesEnabled, widgetTimeFrame)
        // The capture runs on the Main dispatcher; withContext then resumes on the caller's
        // dispatcher with the bitmap.
        val chartBitmap = withContext(Dispatchers.Main) {
            ChartBitmapCapture(context, widthPx, heightPx - chartTitleHeightPx, finalConfiguration, uiStateSubject).capture()
        }
        views.setImageViewBitmap(R.id.widgetChart, chartBitmap)

        // The click target is the whole container, so a tap anywhere on the widget fires the
        // action chosen in that widget's settings; the extras carry the widget id and its config
        // activity class.
        views.setOnClickPendingIntent(
                containerViewId,
                PendingIntentFactory.createPendingIntent(
                        context,
                        DefaultPrefsStore.instance.getStringRes(appWidgetId, R.string.widget_config_preference_key_on_click_action),
                        mapOf(
                                "PENDING_INTENT_EXTRA_APPWIDGET_ID" to appWidgetId,
                                "PENDING_INTENT_EXTRA_CONFIG_ACTIVITY" to ChartWidgetConfigActivity::class.java
                        )
                )
        )
    }

    /**
     * AnnotationListUtil is notified only after the base class has processed the whole batch of
     * ids.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AnnotationListUtil.onWidgetsUpdated(context)
    }

}
