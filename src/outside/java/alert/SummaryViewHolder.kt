/*
 * A view holder that shows only an item's summary text; any data that is not ItemData throws
 * ClassCastException.
 */
package alert

import android.widget.LinearLayout
import android.widget.TextView
import app.dispatch5.PreferenceStringSet
import app.recycler.ItemViewHolder

class SummaryViewHolder(@JvmField val binding: PreferenceStringSet) :
    ItemViewHolder(binding.root as LinearLayout) {

    override fun bindItem(data: Any) {
        val item = data as ItemData
        (binding.summary as TextView).text = item.summary
    }

}
