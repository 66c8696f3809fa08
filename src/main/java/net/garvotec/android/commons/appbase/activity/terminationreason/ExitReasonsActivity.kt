/*
 * Lists this app's recorded process exit reasons from ActivityManager and lets the user email
 * them. createLayout inflates the layout and checks that four required views are present, failing
 * with a NullPointerException that names the missing resource. It then fills a RecyclerView with
 * an ExitReasonAdapter and wires the email button. The list is read once when the layout is built,
 * and the same list feeds both the screen and the email, so both show the same records.
 */
package net.garvotec.android.commons.appbase.activity.terminationreason

import android.annotation.TargetApi
import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import content.ContentViewFactory
import exitreason.ExitReasonFormatter
import exitreason.ExitReasonAdapter
import androidx.recyclerview.widget.DividerItemDecoration
import net.garvotec.android.commons.appbase.FeedbackEmail
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.EdgeToEdgeSupportingThemeActivity
import theme.FunctionContentViewFactory
import views.ViewFinder

/**
 * Marks the class, for lint, as using API 30 calls; ApplicationExitInfo and
 * getHistoricalProcessExitReasons first appear in that release.
 */
@TargetApi(Build.VERSION_CODES.R)
class ExitReasonsActivity : EdgeToEdgeSupportingThemeActivity(true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getString(R.string.activity_app_exit_info_title)
    }

    override fun createContentView(): ContentViewFactory = FunctionContentViewFactory(::createLayout)

    /**
     * Inflates the layout and fills the list with the historical process exit reasons.
     */
    fun createLayout(): ConstraintLayout {
        val view = layoutInflater.inflate(R.layout.activity_exit_reasons, null, false)

        // Builds the error from the full resource name, such as "package:id/btnSendByEmail", so a
        // layout without that ID is easy to trace.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnSendByEmail = ViewFinder.findChildView<Button>(view, R.id.btnSendByEmail)
            ?: throw missingView(R.id.btnSendByEmail)
        // Only the presence of imageView2 and textView3 is checked; the found views are not used
        // afterwards.
        ViewFinder.findChildView<ImageView>(view, R.id.imageView2)
            ?: throw missingView(R.id.imageView2)
        val recyclerView = ViewFinder.findChildView<RecyclerView>(view, R.id.recyclerView)
            ?: throw missingView(R.id.recyclerView)
        ViewFinder.findChildView<TextView>(view, R.id.textView3)
            ?: throw missingView(R.id.textView3)
        // The inflated root must be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        val layout = view as ConstraintLayout

        val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // A null package means the calling app's own package; pid 0 and maxNum 0 ask for records
        // from every process, with no limit on the count.
        val exitReasons: List<ApplicationExitInfo> = activityManager.getHistoricalProcessExitReasons(null, 0, 0)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = ExitReasonAdapter(exitReasons)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, RecyclerView.VERTICAL))
        // The button reuses the exitReasons list captured above and turns each record into text
        // with ExitReasonFormatter, so the email matches the rows on screen.
        btnSendByEmail.setOnClickListener {
            // The separator goes only between reasons.
            FeedbackEmail.send(this, "Application Exit Reasons", exitReasons.joinToString(
                separator = "------------------------------------------\n", transform = ExitReasonFormatter()))
        }
        return layout
    }
}
