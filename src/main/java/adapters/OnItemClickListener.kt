package adapters

import android.view.View

/** A tap on a list row, with the item it shows. */
interface OnItemClickListener<T> {
    fun onItemClicked(data: T, holder: GenericViewHolder<T>, view: View)
}
