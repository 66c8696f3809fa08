package dimensions

import android.appwidget.AppWidgetManager
import android.content.Context
import app.prefs.WidgetDimensions

object WidgetDimensionsReader {
    /** The widget's current size in dp: its minimum width and maximum height, from its options. */
    fun getDimensions(context: Context, appWidgetId: Int): WidgetDimensions {
        val options = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId)
        return WidgetDimensions(
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH),
            options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        )
    }
}
