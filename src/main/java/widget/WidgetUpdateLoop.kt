/*
 * Redraws each given widget in turn: it reads the widget's current dimensions and hands them to
 * updateAppWidget, then finishes the broadcast's pending result. The finish sits in a finally, so
 * the broadcast is released even when an update throws. Widgets after a failing one are then left
 * undrawn.
 */
package widget

import android.content.BroadcastReceiver
import android.content.Context
import galtarex.Logger2
import dimensions.WidgetDimensionsReader
import widgetupdate.updateAppWidget

suspend fun updateWidgets(
    pendingResult: BroadcastReceiver.PendingResult,
    appWidgetIds: IntArray,
    context: Context,
    provider: WidgetProviderBase,
) {
    Logger2.verbose("Pending result is %s", pendingResult)
    try {
        // An empty id array does no work but still reaches the finish.
        appWidgetIds.forEach { widgetId ->
            val widgetDimensions = WidgetDimensionsReader.getDimensions(context, widgetId)
            Logger2.verbose(
                "Updating widget of app widget provider with class %s and id %d with dimensions %s",
                provider.javaClass.canonicalName,
                widgetId,
                widgetDimensions
            )
            updateAppWidget(context, provider, widgetId, widgetDimensions)
            Logger2.verbose("Widget %d updated", widgetId)
        }
    } finally {
        Logger2.verbose("Pending result before finish is %s", pendingResult)
        pendingResult.finish()
    }
}
