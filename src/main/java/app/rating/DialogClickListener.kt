/*
 * Handles the three buttons of the rating dialog. The branch is chosen by the which code fixed at
 * construction, not by the button argument. Each branch updates the hjdsfhkhdsx long in the
 * private FiSta preferences and logs its own analytics event.
 */
package app.rating

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import analytics.Analytics
import app.reporting.ErrorReporter

class DialogClickListener(
  val activity: FragmentActivity,
  val which: Int
) : DialogInterface.OnClickListener {

  override fun onClick(dialog: DialogInterface?, button: Int) {
    // Only 0 and 1 are matched explicitly; every other code, including the 2 passed for the
    // neutral button, falls to the later branch.
    when (which) {
      0 -> {
        // Rating OK! Open to Google Play Store page
        val dontShowValue = 9223372031670775807L
        val uri = Uri.parse("market://details?id=" + activity.packageName)
        val marketIntent = Intent(Intent.ACTION_VIEW, uri)
        try {
          activity.startActivity(marketIntent)
          // Preferences are written only after startActivity returns, so when no Play Store can be
          // opened the key stays unchanged and no event is logged.
          val sharedPreferences = activity.applicationContext.getSharedPreferences(
            "FiSta", Context.MODE_PRIVATE
          )
          sharedPreferences.edit().putLong("hjdsfhkhdsx", dontShowValue).apply()
          // log the event to analytics
          Analytics.logEvent("event_if_you_like_dialog_btn_ok_clicked", emptyMap())
        } catch (exception: ActivityNotFoundException) {
          // the Play Store could not be opened
          Toast.makeText(
            activity, "Couldn't launch the Play Store", Toast.LENGTH_LONG
          ).show()
        }
      }
      1 -> {
        // Never ask again
        val sharedPreferences = activity.applicationContext.getSharedPreferences(
          "FiSta", Context.MODE_PRIVATE
        )
        sharedPreferences.edit().putLong(
          "hjdsfhkhdsx", 9223372031670775807L
        ).apply()
        // log the event to analytics
        Analytics.logEvent("event_if_you_like_dialog_btn_never_clicked", emptyMap())
      }

      else -> {
        // Ask again later
        val sharedPreferences = activity.applicationContext.getSharedPreferences(
          "FiSta", Context.MODE_PRIVATE
        )
        // Unlike the other branches, this one leaves no stored value under the key.
        sharedPreferences.edit().remove("hjdsfhkhdsx").apply()
        ErrorReporter.report(activity)
        // log the event to analytics
        Analytics.logEvent("event_if_you_like_dialog_btn_later_clicked", emptyMap())
      }
    }
  }
}
