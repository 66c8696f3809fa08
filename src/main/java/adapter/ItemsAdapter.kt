package adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [items]: the factory makes each row's holder, the holder shows its item,
 * and a tap on a row goes to the click listener.
 */
class ItemsAdapter<T>(
    private val clickListener: ItemClickListener<T>?,
    private val viewHolderFactory: ViewHolderFactory<T>
) : RecyclerView.Adapter<ItemViewHolder<T>>() {

    interface ViewHolderFactory<T> {
        fun createViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<T>
    }

    /** The items shown, in order; changes show after a notify call. */
    val items: MutableList<T> = ArrayList()

    val isEmpty: Boolean
        get() = items.isEmpty()

    /** Removes the item at [position]; with [notify], the list shows the removal. */
    fun removeItem(position: Int, notify: Boolean) {
        items.removeAt(position)
        if (notify) {
            notifyItemRemoved(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<T> =
        viewHolderFactory.createViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: ItemViewHolder<T>, position: Int) {
        val item = items[position]
        holder.bind(item)
        clickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onItemClick(item, holder, it) }
        }
    }

    override fun getItemCount(): Int = items.size
}
