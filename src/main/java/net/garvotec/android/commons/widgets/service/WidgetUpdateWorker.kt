/*
 * Refreshes one app widget as a WorkManager coroutine job. doWork reads the provider class name,
 * widget id and widget size from the work's input data, creates the provider by reflection and
 * passes all of them to updateAppWidget. getForegroundInfo supplies the notification used when the
 * work runs in the foreground. Whoever enqueues the work must set the input keys, and only the
 * provider class name is required.
 */
package net.garvotec.android.commons.widgets.service

import android.appwidget.AppWidgetManager
import android.content.Context

import androidx.core.app.NotificationCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import widgetupdate.updateAppWidget
import widget.WidgetProviderBase


import net.garvotec.android.apps.barometer.R

import galtarex.Logger2

import app.prefs.WidgetDimensions

internal class WidgetUpdateWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): ListenableWorker.Result {
        val providerClassName = inputData.getString("EXTRA_PROVIDER_CLASS_NAME")
            ?: throw IllegalArgumentException("Missing parameter EXTRA_PROVIDER_CLASS_NAME")
        // A missing widget id falls back to AppWidgetManager.INVALID_APPWIDGET_ID and is passed on
        // unchecked.
        val widgetId = inputData.getInt("EXTRA_APP_WIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID)
        // A missing width or height becomes -1, so a size of -1 by -1 means no dimensions were
        // given.
        val widgetSize = WidgetDimensions(
            width = inputData.getInt("EXTRA_WIDGET_WIDTH", -1),
            height = inputData.getInt("EXTRA_WIDGET_HEIGHT", -1),
        )
        Logger2.debug("Before update widget called")
        // The provider class needs a no-argument constructor and must extend
        // WidgetProviderBase, or this call throws.
        updateAppWidget(applicationContext, Class.forName(providerClassName).newInstance() as WidgetProviderBase, widgetId, widgetSize)
        Logger2.debug("After update widget called")
        // Success is reported whenever updateAppWidget returns; any exception thrown above leaves
        // doWork instead.
        return ListenableWorker.Result.success()
    }

    // Builds the foreground notification shown while the widget update runs
    override suspend fun getForegroundInfo(): ForegroundInfo {
        val context = applicationContext
        // On Android 8.0 and later the notification channel with this id must already exist, or
        // the notification cannot be posted.
        val builder = NotificationCompat.Builder(context, "CHANNEL_ID_WIDGET_UPDATE_SERVICE")
        builder.setContentTitle(context.getString(R.string.widget_update_service_background_work_notification_title))
        builder.setSmallIcon(R.drawable.ic_baseline_widgets_24)
        // The widget_update_service resource id serves as the notification id, and 0 is passed as
        // the foreground service type.
        return ForegroundInfo(
            R.id.widget_update_service,
            builder.build(), 0
        )
    }

}
