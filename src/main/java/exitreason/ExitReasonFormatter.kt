/*
 * Turns one exit record into three newline-ended lines: reason name, English-formatted time and
 * description; a null description prints as "null".
 */
package exitreason

import android.app.ApplicationExitInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExitReasonFormatter : Function1<ApplicationExitInfo, String> {

    override fun invoke(exitInfo: ApplicationExitInfo): String {
        val reason = ExitReasonNames.exitReasonName(exitInfo.reason)
        val timeFormat = SimpleDateFormat("EEE dd/MM/yy HH:mm:ss", Locale.ENGLISH).format(Date(exitInfo.timestamp))
        return "$reason\n$timeFormat\n${exitInfo.description}\n"
    }
}
