package analytics

import android.content.Context
import galtarex.Logger2

/**
 * The app's event log. Firebase Analytics is not served here, so events with their parameters
 * go to the app log.
 */
object Analytics {
    @JvmStatic
    val instance: Analytics
        get() = this

    @JvmStatic
    val logger: Analytics
        get() = this

    @JvmStatic
    fun logEvent(name: String, params: Map<String, Any?>) {
        Logger2.info("Event %s %s", name, params)
    }

    /** An event without parameters. */
    @JvmStatic
    fun logEvent(context: Context, name: String) = logEvent(name, emptyMap())
}
