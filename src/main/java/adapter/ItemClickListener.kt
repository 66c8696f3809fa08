package adapter

import android.view.View

/** Gets a tap on a row: its item, the holder showing it and the tapped view. */
interface ItemClickListener<T> {
    fun onItemClick(item: T, holder: ItemViewHolder<T>, view: View)
}
