package sendlog

import android.view.View
import com.google.firebase.crashlytics.FirebaseCrashlytics
import diagnostics.DiagnosticsUtils
import net.garvotec.android.commons.appbase.FeedbackEmail
import net.garvotec.android.commons.appbase.activity.sendlog.SendLogActivity

/**
 * The two buttons of SendLogActivity. Kind 0 sends the log: a ForcedLogException makes Crashlytics
 * file a report with the recent log lines, and the mail names that report by the crash-report id.
 * Any other kind mails the crash-report id only.
 */
class SendLogClickListener(private val activity: SendLogActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val crashlyticsId = DiagnosticsUtils.crashlyticsId(activity)
        if (kind == 0) {
            FirebaseCrashlytics.getInstance().recordException(SendLogActivity.ForcedLogException())
            FeedbackEmail.send(activity, "Application log", "Log sent with crash report ID: $crashlyticsId\n")
        } else {
            FeedbackEmail.send(activity, "Crash report ID", "Crash report ID: $crashlyticsId\n")
        }
    }
}
