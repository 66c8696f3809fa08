/*
 * Runs widget updates as a foreground service: each start intent produced by newIntent launches a
 * coroutine on the main thread that reads the provider class name, widget id and size from the
 * extras, then rebuilds and pushes that widget's RemoteViews. Running coroutines are kept in a map
 * under generated names, and the last one to finish stops the service. onCreate must put the
 * service in the foreground before any work runs, and onDestroy cancels the shared scope and the
 * notification. The provider is created by reflection from its class name and supplies the layout,
 * click target and view contents.
 */
package net.garvotec.android.commons.widgets.service

import android.app.Service
import android.content.Context
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.IBinder
import android.os.Looper
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.prefs.WidgetDimensions
import com.zeugmasolutions.localehelper.LocaleHelper
import ids.RandomIdGenerator as IdGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import net.garvotec.android.apps.barometer.R
import timber.log.Timber
import widget.WidgetProviderBase
import widgets.WidgetColors

/**
 * Service that updates widgets in the background. It is communicating using intents.
 */
class WidgetUpdateWidgetService : Service() {

    /**
     * Parent of every coroutine launched here, so cancelling the scope in onDestroy cancels all
     * updates that are still running.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Running updates keyed by generated name; it is read and written only from the main thread,
     * and whether it is empty decides when the service stops.
     */
    private val jobs = mutableMapOf<String, Job>()

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        Timber.d("[WUS] onCreate() called...")
        super.onCreate()
        val context = applicationContext
        // Resources for the current locale, so the notification title uses the language chosen in
        // the app.
        val resources = LocaleHelper.onAttach(context).resources

        val nb = NotificationCompat
            .Builder(
                applicationContext,
                "CHANNEL_ID_WIDGET_UPDATE_SERVICE"
            )
            .apply {
                setContentTitle(
                    resources.getString(
                        R.string.widget_update_service_background_work_notification_title
                    )
                )
                setSmallIcon(R.drawable.ic_baseline_widgets_24)
            }

        val foregroundNotification = nb.build()

        // The same id is cancelled in onDestroy; the notification is required for a service
        // started as a foreground service.
        startForeground(R.id.widget_update_service, foregroundNotification)
    }

    override fun onDestroy() {
        Timber.d("[WUS] onDestroy() started...")
        super.onDestroy()
        scope.cancel("Cancelled from onDestroy()")
        NotificationManagerCompat.from(applicationContext).cancel(R.id.widget_update_service)
        Timber.d("[WUS] onDestroy() ended...")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when {
            intent != null -> {
                val jobName = IdGenerator.generate()
                // Dispatchers.Main posts the body instead of running it now, so it starts only
                // after onStartCommand returns and the job is already in the map when the finally
                // block removes it.
                val job = scope.launch {
                    Timber.d("[WUS] Job %s started...", jobName)
                    try {
                        val providerClassName =
                            intent.getStringExtra("EXTRA_PROVIDER_CLASS_NAME")
                                ?: throw AssertionError("Internal error. Activity was not called via intent created using newIntent().")

                        // A missing extra gives widget id 0 instead of failing.
                        val appWidgetId = intent
                            .getIntExtra("EXTRA_APP_WIDGET_ID", 0)

                        // Missing width or height gives -1.
                        val width =
                            intent.getIntExtra("EXTRA_WIDGET_WIDTH", -1)
                        val height =
                            intent.getIntExtra("EXTRA_WIDGET_HEIGHT", -1)

                        updateWidget(
                            providerClassName,
                            appWidgetId,
                            WidgetDimensions(width, height)
                        )
                    } catch (t: Throwable) {
                        Timber.e(t, "[WUS] Error updating widget from job %s", jobName)
                    } finally {
                        // Runs on success, failure or cancellation, so a failed update still lets
                        // the service stop once no other update is left.
                        jobs.remove(jobName)
                        Timber.d("[WUS] Job %s removed from map", jobName)
                        if (jobs.isEmpty()) {
                            Timber.d("[WUS] Jobs map is empty, stopping service.")
                            stopSelf()
                        } else {
                            Timber.d("[WUS] Jobs map is NOT empty, continuing to run service")
                        }
                    }
                }
                jobs[jobName] = job
                Timber.d("[WUS] Job %s added into jobs map", jobName)
            }
        }
        // After the process is killed, the system does not recreate the service just to deliver a
        // null intent.
        return START_NOT_STICKY
    }

    private suspend fun updateWidget(
        widgetProviderClassName: String,
        appWidgetId: Int,
        widgetDimensions: WidgetDimensions
    ) {
        val appWidgetManager = AppWidgetManager.getInstance(this)
        // The class needs a no-argument constructor and must extend WidgetProviderBase,
        // otherwise this throws and the job logs the error.
        val widgetProvider =
            Class.forName(widgetProviderClassName).newInstance() as WidgetProviderBase

        Timber.d(
            "Updating widget %d of class %s and size %s, widgetLayout = ${widgetProvider
                .getWidgetLayoutId()}, is UI thread: %b",
            appWidgetId, widgetProviderClassName, widgetDimensions,
            Looper.myLooper() == Looper.getMainLooper()
        )

        val pendingIntent = widgetProvider.getPendingIntent(this, appWidgetId)
        val remoteViews = RemoteViews(packageName, widgetProvider.getWidgetLayoutId())
        // Providers that return no pending intent get a widget that does nothing when tapped.
        if (pendingIntent != null) {
            remoteViews.setOnClickPendingIntent(widgetProvider.getViewId(), pendingIntent)
        }

        // The background colour is looked up for each widget id, so widgets of the same provider
        // can have different colours.
        remoteViews
            .setInt(
                R.id.appwidget_container,
                "setBackgroundColor",
                WidgetColors.getBackgroundColor(
                    appWidgetId,
                    R.string.widget_config_preference_widget_background
                )
            )

        // The provider fills in the views before they are sent, because updateAppWidget pushes the
        // RemoteViews as they are at that moment.
        widgetProvider.updateWidgetViews(this, appWidgetId, remoteViews, widgetDimensions)
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews)

        Timber.d(
            "Widget %d of class %s updated, UI thread: %b",
            appWidgetId,
            widgetProviderClassName,
            Looper.myLooper() == Looper.getMainLooper()
        )
    }

    /**
     * The extra keys written here must match the ones read in onStartCommand.
     */
    companion object {
        /** The start intent that updates one widget of [providerClass] at the given size. */
        fun newIntent(
            context: Context,
            providerClass: Class<*>,
            appWidgetId: Int,
            widgetDimensions: WidgetDimensions
        ): Intent = Intent(context, WidgetUpdateWidgetService::class.java)
            .putExtra("EXTRA_PROVIDER_CLASS_NAME", providerClass.name)
            .putExtra("EXTRA_APP_WIDGET_ID", appWidgetId)
            .putExtra("EXTRA_WIDGET_WIDTH", widgetDimensions.width)
            .putExtra("EXTRA_WIDGET_HEIGHT", widgetDimensions.height)
    }
}
