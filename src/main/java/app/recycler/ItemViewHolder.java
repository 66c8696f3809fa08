/*
 * Base RecyclerView holder; subclasses put an item's data into itemView through bindItem.
 */
package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindItem(Object item);
}
