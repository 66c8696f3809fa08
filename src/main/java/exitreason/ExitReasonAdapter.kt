/*
 * Shows exit records as list rows, each with the reason name, the time in English day, date and
 * 24-hour form, and the description. View holders are built from an inflated row layout whose
 * three text views must all be present, or creation throws.
 */
package exitreason

import android.app.ApplicationExitInfo
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dispatch5.ExitReasonItemBinding
import views.ViewFinder
import net.garvotec.android.apps.barometer.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExitReasonAdapter(val list: List<Any?>) : RecyclerView.Adapter<ExitReasonViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ExitReasonViewHolder, position: Int) {
        // Every list element must be an ApplicationExitInfo, or binding throws ClassCastException.
        val exitInfo = list[position] as ApplicationExitInfo
        val viewBinding = holder.binding
        viewBinding.tvCode.text = ExitReasonNames.exitReasonName(exitInfo.reason)
        // A new formatter is made per bind and uses the default time zone, giving day name,
        // two-digit day/month/year and seconds.
        val timeFormat = SimpleDateFormat("EEE dd/MM/yy HH:mm:ss", Locale.ENGLISH).format(Date(exitInfo.timestamp))
        viewBinding.tvDateTime.text = timeFormat
        viewBinding.tvDescription.text = exitInfo.description
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExitReasonViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false, so the RecyclerView adds the row itself.
        val view = layoutInflater.inflate(R.layout.activity_exit_reason_item, parent, false)
        // Looks up each child view; the id of the first missing one is reported
        var missingId = R.id.tvCode
        val tvCode = ViewFinder.findChildViewById(view, R.id.tvCode) as TextView?
        if (tvCode != null) {
            missingId = R.id.tvDateTime
            val tvDateTime = ViewFinder.findChildViewById(view, R.id.tvDateTime) as TextView?
            if (tvDateTime != null) {
                missingId = R.id.tvDescription
                val tvDescription = ViewFinder.findChildViewById(view, R.id.tvDescription) as TextView?
                if (tvDescription != null) {
                    // The row root must be a ConstraintLayout; any other root type throws
                    // ClassCastException.
                    val layout = view as ConstraintLayout
                    return ExitReasonViewHolder(ExitReasonItemBinding(layout, tvCode, tvDateTime, tvDescription))
                }
            }
        }
        // missingId holds the id being looked up when the chain stopped, so the resource name in
        // the message is that view's.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}
