/*
 * Shows the latest value of one data series in a 1x1 widget, with a trend icon and a click action.
 * The series id is read from this widget's own settings. The value is looked up on the IO
 * dispatcher and formatted into the RemoteViews. The click action is set whether or not a value
 * was found.
 */
package net.garvotec.android.apps.barometer.widgets

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import app.intents.PendingIntentFactory
import app.message.AnnotationListUtil
import app.prefs.DefaultPrefsStore
import app.prefs.WidgetDimensions
import galtarex.Logger2
import formatting.ChartItemFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.SingleValueWidgetConfigActivity
import charts.ChartRegistry
import net.garvotec.android.apps.barometer.model.ChartItem
import widget.WidgetProviderBase

class SingleValueWidgetProvider : WidgetProviderBase() {

    override fun onPrepare(context: Context) {}

    override fun getWidgetLayoutId() = R.layout.widget_layout_1x1

    override suspend fun updateWidgetViews(context: Context, appWidgetId: Int, views: RemoteViews, dimensions: WidgetDimensions) {
        // The series id is stored per widget, so two widgets can show different series.
        val canonicalSeriesId = DefaultPrefsStore.instance.getStringRes(appWidgetId, R.string.widget_config_preference_key_series)
        // The registry is read on the IO dispatcher. A missing entry gives null through the
        // nullable cast, but an entry of another type throws ClassCastException.
        val latestData = withContext(Dispatchers.IO) { ChartRegistry.getValue(canonicalSeriesId) as ChartItem? }
        if (latestData != null) {
            views.setTextViewText(R.id.appWidgetPressure, ChartItemFormatter.formatValue(context, latestData))
            val trendResourceId = latestData.trend.icon
            // A trend icon of 0 means no drawable, so the previous icon stays in place.
            if (trendResourceId != 0) {
                views.setImageViewResource(R.id.appWidgetPressureTrendIcon, trendResourceId)
            }
        } else {
            // A null value leaves the text and icon as they were and only logs the widget and
            // series ids.
            Logger2.wtf("Latest data is null for widget $appWidgetId, series id `$canonicalSeriesId`")
        }
        // This runs even when no value was found, so the widget stays tappable.
        views.setOnClickPendingIntent(R.id.appWidgetContainer, PendingIntentFactory.createPendingIntent(context, DefaultPrefsStore.instance.getStringRes(appWidgetId, R.string.widget_config_preference_key_on_click_action), mapOf(
                "PENDING_INTENT_EXTRA_APPWIDGET_ID" to appWidgetId,
                "PENDING_INTENT_EXTRA_CONFIG_ACTIVITY" to SingleValueWidgetConfigActivity::class.java

        )))
    }

    /**
     * The annotation list is refreshed after the base class updates the widgets.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        AnnotationListUtil.onWidgetsUpdated(context)
    }

}
