/*
 * Base for home-screen widget providers: subclasses supply the layout, fill the views and may give
 * a click intent, while redraws go through updateAppWidget with dimensions read for each widget.
 * System update and option-change broadcasts call goAsync and launch the work on GlobalScope. They
 * finish the pending result when the work ends, so the broadcast stays alive until then. A
 * configuration screen instead starts the widget update service in the foreground for the widget
 * id taken from its intent.
 */
package widget

import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.os.Bundle
import android.widget.RemoteViews
import androidx.core.content.ContextCompat
import galtarex.Logger2
import app.prefs.WidgetDimensions
import dimensions.WidgetDimensionsReader
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.widgets.service.WidgetUpdateWidgetService
import widgetupdate.updateAppWidget

abstract class WidgetProviderBase : AppWidgetProvider() {

    private val scope = GlobalScope

    abstract fun getWidgetLayoutId(): Int

    /** The click action the update service sets on [getViewId]; the providers set their own. */
    open fun getPendingIntent(context: Context, appWidgetId: Int): PendingIntent? = null

    /**
     * Defaults to the layout's appwidget_container view; override when the layout's root view has
     * another id.
     */
    open fun getViewId(): Int = R.id.appwidget_container

    /**
     * After a settings change on the widget's configuration screen: the widget that the screen
     * configures is redrawn with its settings by the widget update service.
     */
    suspend fun initiateSettingsSave(activity: Activity) {
        // When the intent lacks the extra, INVALID_APPWIDGET_ID is passed on unchanged to the
        // dimensions reader and the service.
        val appWidgetId = activity.intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        )
        val widgetDimensions = WidgetDimensionsReader.getDimensions(activity, appWidgetId)
        // startForegroundService lets the service start while the app is in the background on
        // newer Android versions, and the service must then call startForeground soon after.
        ContextCompat.startForegroundService(
            activity, WidgetUpdateWidgetService.newIntent(activity, javaClass, appWidgetId, widgetDimensions)
        )
    }
    abstract fun onPrepare(context: Context)

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        Logger2.debug("Changed dimensions")
        val widgetDimensions = WidgetDimensionsReader.getDimensions(
            context,
            appWidgetId
        )
        Logger2.verbose(
            "Updating widget of app widget provider with class %s and id %d with dimensions %s",
            javaClass.canonicalName,
            appWidgetId,
            widgetDimensions
        )
        // goAsync keeps the broadcast alive after this method returns; the finally releases it
        // even when the update throws.
        val pendingResult = goAsync()
        scope.launch {
            try {
                updateAppWidget(context, this@WidgetProviderBase, appWidgetId, widgetDimensions)
            } finally {
                pendingResult.finish()
            }
        }
        // Runs at once, while the launched update may still be in progress.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * Subclasses fill remoteViews for one widget at the given dimensions.
     */
    abstract suspend fun updateWidgetViews(
        context: Context,
        appWidgetId: Int,
        remoteViews: RemoteViews,
        widgetDimensions: WidgetDimensions,
    )

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        Logger2.verbose("onUpdate called on AppWidgetProvider. Updating %d widgets.", appWidgetIds.size)
        // No finally is needed here, because updateWidgets finishes pendingResult itself.
        val pendingResult = goAsync()
        scope.launch {
            updateWidgets(pendingResult, appWidgetIds, context = context, provider = this@WidgetProviderBase)
        }
    }
}
