package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/** A row of an [ItemsAdapter], inflated from [layoutResId] into [parent]; [bind] shows an item. */
abstract class ItemViewHolder<T>(context: Context, layoutResId: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false)) {

    abstract fun bind(data: T)
}
