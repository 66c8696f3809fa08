/*
 * Builds the views for the live activity screen, with the result chosen by kind. For kind 0 it
 * inflates the activity_live layout and looks up six required children in a fixed order. It keeps
 * the ID of the child being looked up so that the first missing one can be named in the error. It
 * then returns a binding made from the root and three of those children. Any other kind returns
 * the root of the activity's existing binding.
 */
package app.click

import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ActivityLiveBinding
import views.ViewFinder
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.appbase.activity.LiVeActivity

/**
 * Kind 0 inflates the binding of the live activity layout, any other kind returns the root of the
 * activity's binding.
 */
class LiveLayoutProvider(
    @JvmField val activity: LiVeActivity,
    @JvmField val kind: Int
) : () -> Any {

  /**
   * The return type depends on kind: a binding for kind 0 and a view otherwise, so callers must
   * cast to what they expect.
   */
  override fun invoke(): Any {
    when (kind) {
      0 -> {
        // Passing a null parent with attachToRoot false leaves the inflated view detached; the
        // layout root must be a ConstraintLayout, because the binding below casts to it.
        val view = activity.layoutInflater.inflate(R.layout.activity_live, null, false)
        // missingId is set to each ID just before that lookup; for example, if tv_1 is absent, the
        // header check has passed and missingId holds tv_1 when the error is built.
        var missingId = R.id.activity_license_issue_btn_copy_crashlytics_id
        val copyButton = ViewFinder.findChildViewById(view, R.id.activity_license_issue_btn_copy_crashlytics_id) as ImageButton?
        if (copyButton != null) {
          missingId = R.id.activity_license_issue_btn_exit_app
          val exitButton = ViewFinder.findChildViewById(view, R.id.activity_license_issue_btn_exit_app) as Button?
          if (exitButton != null) {
            missingId = R.id.activity_license_issue_header
            // The header, tv_2 and tv_id are only checked for presence and are not passed to the
            // binding.
            if (ViewFinder.findChildViewById(view, R.id.activity_license_issue_header) as TextView? != null) {
              missingId = R.id.activity_license_issue_tv_1
              val firstText = ViewFinder.findChildViewById(view, R.id.activity_license_issue_tv_1) as TextView?
              if (firstText != null) {
                missingId = R.id.activity_license_issue_tv_2
                if (ViewFinder.findChildViewById(view, R.id.activity_license_issue_tv_2) as TextView? != null) {
                  missingId = R.id.activity_license_issue_tv_id
                  if (ViewFinder.findChildViewById(view, R.id.activity_license_issue_tv_id) as TextView? != null) {
                    return ActivityLiveBinding(view as ConstraintLayout, copyButton, exitButton, firstText)
                  }
                }
              }
            }
          }
        }
        // This is reached only when a lookup returned null, so the message names the first missing
        // view by its resource name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
      }
      else -> {
        // No inflation happens here; the activity's own binding supplies the root.
        return activity.binding.value.root
      }
    }
  }
}
