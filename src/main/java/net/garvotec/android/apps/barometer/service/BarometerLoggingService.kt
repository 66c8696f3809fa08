package net.garvotec.android.apps.barometer.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * The background pressure logging service that BarometerApplication starts.
 */
class BarometerLoggingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startService(Intent(context, BarometerLoggingService::class.java))
        }
    }
}
