package widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import galtarex.ServiceRegistry

object AppWidgets {
    /** The app's home-screen widget providers: those the widget manager has installed for it. */
    val widgetClasses: Array<Class<*>>
        get() {
            val context = ServiceRegistry.mContext
            return AppWidgetManager.getInstance(context).installedProviders
                .filter { it.provider.packageName == context.packageName }
                .map { Class.forName(it.provider.className) }
                .toTypedArray()
        }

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
