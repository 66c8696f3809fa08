package recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.recycler.ItemBinder

/**
 * A RecyclerView adapter over [items]: [callbacks] give each item's id and view type and create
 * the holders; a non-null [binder] gets each click on a bound row.
 */
class SimpleAdapter<T>(private val binder: ItemBinder?, private val callbacks: Callbacks<T>) :
    RecyclerView.Adapter<BindableViewHolder<T>>() {

    interface Callbacks<T> {
        fun getItemId(item: T, position: Int): Long

        fun getItemViewType(item: T, position: Int): Int

        fun createViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<T>
    }

    /** Positions index straight into this list; whoever changes it notifies the adapter. */
    val items = ArrayList<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<T> =
        callbacks.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: BindableViewHolder<T>, position: Int) {
        val item = items[position]
        holder.bind(item)
        if (binder != null) {
            holder.itemView.setOnClickListener { binder.bind(item, holder, it) }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = callbacks.getItemViewType(items[position], position)

    override fun getItemId(position: Int): Long = callbacks.getItemId(items[position], position)

    /** Removes the item at [position]; with [notify] the list shows the removal at once. */
    fun removeItem(position: Int, notify: Boolean) {
        items.removeAt(position)
        if (notify) {
            notifyItemRemoved(position)
        }
    }
}
