/*
 * Handles clicks for many unrelated screens in one listener class, with the branch chosen by kind.
 * Each branch casts receiver and argument to the types it needs. Whoever creates the listener must
 * pair each kind with matching objects, or the click fails with a ClassCastException. The
 * secondary constructor fixes kind 2 for the purchase button on the upgrade screen. Kinds 0 to 7
 * each have their own branch, and every other value falls through to the rating dialog branch.
 */
package app.click

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import app.analytics.Analytics
import app.billing.Offer
import app.colorpicker.ColorPickerView
import app.dispatch3.ActionFunction
import app.billing2.BillingManager
import app.dispatch5.ServiceDispatcher
import app.tracking.ClickTracker
import app.tracking.ClickTrackerBase
import galtarex.Logger
import com.google.android.libraries.places.api.model.Place
import com.ironsource.E8
import exitreason.ExitReasonFormatter
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.commons.appbase.activity.LiVeActivity
import net.garvotec.android.commons.appbase.activity.terminationreason.ExitReasonsActivity
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity
import util.AppUtils

/**
 * Click listener whose action is selected by [kind]; [receiver] and [argument] hold the objects
 * the selected action works on.
 */
class LiveClickListener(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val argument: Any?
) : View.OnClickListener {

  /**
   * Puts the activity in receiver and the sku in argument, matching the casts in branch 2.
   */
  constructor(sku: String, activity: UpgradeActivity) : this(2, activity, sku)

  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  override fun onClick(view: View?) {
    when (kind) {
      0 -> {
        val context: Context = receiver as LiVeActivity
        val crashlyticsId = argument as String
        // If the clipboard service is unavailable, nothing is copied and no toast is shown.
        val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        if (clipboardManager != null) {
          clipboardManager.setPrimaryClip(
              ClipData.newPlainText(
                  "Crashlytics ID",
                  crashlyticsId
              )
          )

          Toast.makeText(
              context,
              R.string.activity_live_licence_verification_id_copied_to_clipboard,
              Toast.LENGTH_LONG
          ).show()
        }
      }
      1 -> {
        val activity = receiver as ExitReasonsActivity
        val exitReasons = argument as List<*>

        val title = "Application Exit Reasons"

        // The separator goes only between items, so a single reason gets no dashed line and an
        // empty list yields an empty body.
        val joinedExitReasons = exitReasons.joinToString(
            separator = "------------------------------------------\n",
            transform = ExitReasonFormatter()
        )

        // Passes the fixed title and the joined text to the shared feedback email helper.
        AppUtils.sendFeedbackEmail(activity, title, joinedExitReasons)
      }
      2 -> {
        val sku = argument as String
        val activity = receiver as UpgradeActivity
        // The event is logged before the billing flow starts, so it is recorded even if the flow
        // never opens.
        Analytics.logEvent(
            "event_buy_pro_sku_clicked", mapOf(
            "param_sku" to sku
        )
        )
        (activity.viewModel.billingSource as BillingManager).launchBillingFlow(activity, sku)
      }
      3 -> {
        // The cast to Function1 is unchecked, and whatever the function returns is discarded.
        val action = receiver as Function1<Place, Any?>
        val place = argument as Place
        action(place)
      }
      4 -> E8.b(receiver as E8, argument as E8.b_2, view)
      5 -> {
        val activity: ComponentActivity = receiver as MainActivity
        val offer = argument as Offer
        val intent = Intent(
            activity,
            net.garvotec.android.apps.barometer.activity.UpgradeActivity::class.java
        )
        intent.putExtra("UpgradeActivity.extras.SOURCE", "limited_time_offer")
        intent.putExtra("UpgradeActivity.extras.LIMITED_TIME_OFFER", offer)
        // The result comes back to the activity's onActivityResult under request code 329.
        activity.startActivityForResult(intent, 329)
      }
      6 -> {
        val tracker: ClickTrackerBase = receiver as ClickTracker
        val listener = argument as View.OnClickListener
        // The wrapped listener runs first; if it throws, tracker.dispatchEvent(1) is never
        // reached.
        listener.onClick(view)
        tracker.dispatchEvent(1)
      }
      7 -> {
        val hexColorEditText = receiver as TextView
        val colorPickerView = argument as ColorPickerView

        val colorHexCode = hexColorEditText.text.toString()

        try {
          // parseColor accepts forms such as #RRGGBB and #AARRGGBB; "#FF0000" becomes 0xFFFF0000,
          // while bad text throws, so the color is left unchanged.
          val color = Color.parseColor(colorHexCode)
          colorPickerView.colorModel.color = color

          (hexColorEditText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
              hexColorEditText.windowToken,
              0
          )
        } catch (e: Throwable) {
          // After a parse failure the keyboard stays open, so the user can correct the text.
          Logger.errorWithThrowable(e, "Error while parsing `$colorHexCode`")
        }
      }
      else -> {
        val i18nRatingDialogFragment = receiver as rating.I18nRatingDialogFragment
        val serviceDispatcher = argument as ServiceDispatcher
        // Hands the dispatcher and the fragment to runOnActivity, wrapped in an ActionFunction of
        // kind 6.
        i18nRatingDialogFragment.runOnActivity(
            ActionFunction(
                6,
                serviceDispatcher,
                i18nRatingDialogFragment
            )
        )
      }
    }
  }
}
