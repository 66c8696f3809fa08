package net.garvotec.android.commons.widgets.service

import android.appwidget.AppWidgetManager
import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters

import widgetupdate.AppWidgetUpdater

import e2.k_2
import e2.r_2

import g0.x_2

import net.garvotec.android.apps.barometer.R

import logging.Logger

import widgetsize.WidgetSize

internal class WidgetUpdateWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {
    override suspend fun doWork(): ListenableWorker.Result {
        // Without a provider class name the work fails rather than guessing a widget type.
        val providerClassName = inputData.c("EXTRA_PROVIDER_CLASS_NAME")
            ?: throw IllegalArgumentException("Missing parameter EXTRA_PROVIDER_CLASS_NAME")
        // A missing id falls back to AppWidgetManager.INVALID_APPWIDGET_ID; missing width or
        // height become -1.
        val widgetId = inputData.b(AppWidgetManager.INVALID_APPWIDGET_ID, "EXTRA_APP_WIDGET_ID")
        val widgetSize = WidgetSize(
            width = inputData.b(-1, "EXTRA_WIDGET_WIDTH"),
            height = inputData.b(-1, "EXTRA_WIDGET_HEIGHT"),
        )
        Logger.debug("Before update widget called")
        // The provider class needs a no-argument constructor and must extend
        // AbstractAppWidgetProvider, or this call throws.
        AppWidgetUpdater.updateAppWidget(applicationContext, Class.forName(providerClassName).newInstance() as AbstractAppWidgetProvider, widgetId, widgetSize)
        Logger.debug("After update widget called")
        return r_2.a()
    }

    // Builds the foreground notification shown while the widget update runs
    override fun c(): Any {
        val context = applicationContext
        val builder = x_2(context, "CHANNEL_ID_WIDGET_UPDATE_SERVICE")
        builder.d(context.getString(R.string.widget_update_service_background_work_notification_title))
        // The icon is set on the builder's field directly.
        builder.p.icon = R.drawable.ic_baseline_widgets_24
        return k_2(
            R.id.widget_update_service, 0,
            builder.a()
        )
    }

}
