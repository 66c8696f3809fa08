package recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.recycler.ItemViewHolder

/**
 * A list row holder that inflates [layoutId] into [parent] (not attached) and binds items of type
 * [T] to it.
 */
abstract class BindableViewHolder<T>(context: Context, @LayoutRes layoutId: Int, parent: ViewGroup) :
    ItemViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) {

    abstract fun bind(data: T)

    @Suppress("UNCHECKED_CAST")
    override fun bindItem(item: Any?) = bind(item as T)
}
