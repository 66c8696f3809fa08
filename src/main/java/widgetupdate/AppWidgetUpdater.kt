package widgetupdate

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import app.prefs.WidgetDimensions
import net.garvotec.android.apps.barometer.R
import widget.WidgetProviderBase
import widgets.WidgetColors

/**
 * Renders one widget: its provider fills a fresh RemoteViews of its layout for the widget's size,
 * on the widget's stored background colour (as WidgetUpdateWidgetService sets it), which then
 * replaces the widget's views.
 */
suspend fun updateAppWidget(
    context: Context,
    provider: WidgetProviderBase,
    appWidgetId: Int,
    widgetDimensions: WidgetDimensions
) {
    val remoteViews = RemoteViews(context.packageName, provider.getWidgetLayoutId())
    remoteViews.setInt(R.id.appwidget_container, "setBackgroundColor",
        WidgetColors.getBackgroundColor(appWidgetId, R.string.widget_config_preference_widget_background))
    provider.updateWidgetViews(context, appWidgetId, remoteViews, widgetDimensions)
    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews)
}
