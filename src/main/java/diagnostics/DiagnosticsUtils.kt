package diagnostics

import android.content.Context

/** The crash-report id of this installation, as BarometerApplication keeps it for Crashlytics. */
object DiagnosticsUtils {
    @JvmStatic
    fun crashlyticsId(context: Context): String =
        context.getSharedPreferences("CrashlyticsIdUtils", Context.MODE_PRIVATE)
            .getString("KEY_CRASHLYTICS_ID", null) ?: ""
}
