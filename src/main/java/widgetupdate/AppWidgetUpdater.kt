package widgetupdate

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import app.prefs.WidgetDimensions
import widget.WidgetProviderBase

/**
 * Renders one widget: its provider fills a fresh RemoteViews of its layout for the widget's size,
 * which then replaces the widget's views.
 */
suspend fun updateAppWidget(
    context: Context,
    provider: WidgetProviderBase,
    appWidgetId: Int,
    widgetDimensions: WidgetDimensions
) {
    val remoteViews = RemoteViews(context.packageName, provider.getWidgetLayoutId())
    provider.updateWidgetViews(context, appWidgetId, remoteViews, widgetDimensions)
    AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, remoteViews)
}
