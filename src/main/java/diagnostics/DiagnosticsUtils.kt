package diagnostics

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** The crash-report id of this installation, as BarometerApplication keeps it for Crashlytics. */
object DiagnosticsUtils {
    @JvmStatic
    fun crashlyticsId(context: Context): String =
        context.getSharedPreferences("CrashlyticsIdUtils", Context.MODE_PRIVATE)
            .getString("KEY_CRASHLYTICS_ID", null) ?: ""

    /** Puts the crash-report id on the clipboard under [label] and toasts [copiedMessage]. */
    @JvmStatic
    fun copyCrashlyticsId(context: Context, label: String, @StringRes copiedMessage: Int) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, crashlyticsId(context)))
            Toast.makeText(context, copiedMessage, Toast.LENGTH_LONG).show()
        }
    }
}
