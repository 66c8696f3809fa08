package widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import net.garvotec.android.apps.barometer.widgets.ChartWidgetProvider
import net.garvotec.android.apps.barometer.widgets.SingleValueWidgetProvider

object AppWidgets {
    /** The app's home-screen widget providers. */
    val widgetClasses: Array<Class<*>> =
        arrayOf(ChartWidgetProvider::class.java, SingleValueWidgetProvider::class.java)

    /** Sends the standard update broadcast to each provider that has widgets placed. */
    fun updateAll(context: Context) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        for (widgetClass in widgetClasses) {
            val widgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context.packageName, widgetClass.name))
            if (widgetIds.isNotEmpty()) {
                val intent = Intent(context, widgetClass)
                intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                context.sendBroadcast(intent)
            }
        }
    }
}
