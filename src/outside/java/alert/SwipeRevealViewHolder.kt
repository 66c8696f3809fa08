/*
 * Binds an ItemData to a swipe-reveal row. It fills the title, subtitle, icon and value views and
 * tags the title with the item's time. It then passes the swipe layout to viewBinderHelper.b keyed
 * by that time as text. Last, it wires the delete button to a ClickDispatcher that holds this
 * holder and mode 10.
 */
package alert

import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import app.click.ClickDispatcher
import app.dispatch5.DeleteButtonBinding
import app.recycler.ItemViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import app.core2.ov
import net.garvotec.android.apps.barometer.R
import swipe.SwipeItemViews

class SwipeRevealViewHolder(
    @JvmField val binding: SwipeItemViews,
    @JvmField val listener: SwipeItemListener,
    @JvmField val viewBinderHelper: ov
) : ItemViewHolder(binding.root as SwipeRevealLayout) {

    override fun bindItem(data: Any) {
        val item = data as ItemData
        val titleView = binding.titleView as TextView
        titleView.text = item.title
        val time = item.time
        // The time is stored as a tag on the title view, so code that later reads this view can
        // recover it.
        titleView.setTag(R.id.time_tag, time)
        (binding.subtitleView as TextView).text = item.subtitle
        (binding.iconView as ImageView).setImageResource(item.icon)
        (binding.valueView as TextView).text = item.value
        val swipeLayout = binding.swipeLayout as SwipeRevealLayout
        viewBinderHelper.b(swipeLayout, time.toString())
        ((binding.deleteBinding as DeleteButtonBinding).deleteButton as ImageButton)
            .setOnClickListener(ClickDispatcher(this, 10))
    }

}
