/*
 * Puts the barometer data-processing service into the foreground with the notification built by
 * ServiceNotificationHelper, using a fixed resource id as the notification id.
 */
package app.alerts

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.service.BarometerDataProcessingService
import app.barometer.support.ServiceNotificationHelper

internal object ForegroundServiceStarter {
    suspend fun start(service: BarometerDataProcessingService) {
        val notification = ServiceNotificationHelper.placeTitleInstance.buildNotification(service.applicationContext)
        service.startForeground(R.id.polling_service_id, notification)
    }
}
