package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list adapter over [dataSet]: the factory makes each row's holder, the holder shows its item,
 * and a tap on a row goes to [onItemClickListener].
 */
open class GenericAdapter<T>(
    private val onItemClickListener: OnItemClickListener<T>?,
    private val viewHolderFactory: ViewHolderFactory<T>
) : RecyclerView.Adapter<GenericViewHolder<T>>() {

    interface ViewHolderFactory<T> {
        fun create(parent: ViewGroup, viewType: Int): GenericViewHolder<T>
    }

    /** The items shown, in order; changes show after a notify call. */
    val dataSet: MutableList<T> = ArrayList()

    /** The items shown, as a list of its own. */
    val items: List<T>
        get() = ArrayList(dataSet)

    val isEmpty: Boolean
        get() = dataSet.isEmpty()

    /** Removes the item at [position]; with [notify], the list shows the removal. */
    fun removeAt(position: Int, notify: Boolean) {
        dataSet.removeAt(position)
        if (notify) {
            notifyItemRemoved(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericViewHolder<T> =
        viewHolderFactory.create(parent, viewType)

    override fun onBindViewHolder(holder: GenericViewHolder<T>, position: Int) {
        val data = dataSet[position]
        holder.bindData(data)
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener.onItemClicked(data, holder, it) }
        }
    }

    override fun getItemCount(): Int = dataSet.size
}
