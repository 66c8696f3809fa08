package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** The holder of one row, inflated from [layout]; [bindData] shows an item in it. */
abstract class GenericViewHolder<T>(context: Context, @LayoutRes layout: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {

    abstract fun bindData(data: T)
}
