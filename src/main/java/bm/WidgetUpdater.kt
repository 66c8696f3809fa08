/*
 * Sends the system's widget-update broadcast to the given widget providers, but only to providers
 * that have widgets placed.
 */
package bm

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent

object WidgetUpdater {
    /** Asks each of the providers [widgetClasses] to update its placed widgets, if it has any. */
    fun updateWidgets(context: Context, vararg widgetClasses: Class<*>) {
        val appWidgetManager = AppWidgetManager.getInstance(context)
        for (widgetClass in widgetClasses) {
            // The manager returns the placed widget ids for the provider's component; an empty
            // array means none is placed, so no broadcast is sent for that class.
            val ids = appWidgetManager.getAppWidgetIds(ComponentName(context, widgetClass))
            if (ids.isNotEmpty()) {
                context.sendBroadcast(
                    Intent(context, widgetClass)
                        .setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)
                )
            }
        }
    }
}
