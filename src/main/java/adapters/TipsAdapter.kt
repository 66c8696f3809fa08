/*
 * Every bind reads the tip's state afresh, so a row reflects a fix only once it is rebound. The
 * adapter owns no selection or click state of its own; the tips list is used as given and never
 * changed here.
 */
package adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.garvotec.android.apps.barometer.R
import tips.Tip

/**
 * Lists the tips: each row shows the title and either the instructions with a Fix button or, once
 * the tip is fixed, its done text.
 */
class TipsAdapter(val activity: Activity, val tips: List<Tip>) : RecyclerView.Adapter<TipsAdapter.TipViewHolder>() {

    /**
     * The three views are looked up once per inflated row and reused each time the holder is
     * rebound.
     */
    class TipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tipTitle)
        val text: TextView = view.findViewById(R.id.tipText)
        val fixButton: Button = view.findViewById(R.id.tipFixButton)
    }

    /**
     * A layout manager the caller already set is kept; only a RecyclerView without one gets a
     * linear layout.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    override fun getItemCount() = tips.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TipViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_background_work_tip, parent, false))

    override fun onBindViewHolder(holder: TipViewHolder, position: Int) {
        val tip = tips[position]
        val fixed = tip.isFixed(activity)
        holder.title.setText(tip.title)
        // A fixed tip with no doneText still shows its instructions; only the Fix button is
        // hidden.
        holder.text.setText(if (fixed && tip.doneText != null) tip.doneText else tip.instructionsText)
        holder.fixButton.visibility = if (fixed) View.GONE else View.VISIBLE
        // The listener is replaced on every bind, so a recycled holder never fixes the tip it
        // showed before.
        holder.fixButton.setOnClickListener { tip.onFix(activity) }
    }
}
