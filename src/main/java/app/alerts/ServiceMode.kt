package app.alerts

import android.os.Build

/** The ways the pressure logging can run in the background. */
enum class ServiceMode(val showNotificationThatServiceIsRunning: Boolean) {
    /** A background service that needs no notification of its own. */
    BACKGROUND_SERVICE(false),

    /** A foreground service, which has to show that it is running. */
    FOREGROUND_SERVICE(true);

    companion object {
        /**
         * From Android 12 on the logging runs as a foreground service, so its ongoing
         * notification is always shown; before, it runs as a background service.
         */
        val recommendedMode: ServiceMode
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) FOREGROUND_SERVICE else BACKGROUND_SERVICE
    }
}
