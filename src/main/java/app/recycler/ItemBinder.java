/*
 * Callback contract for filling an item's view with an item and its holder.
 */
package app.recycler;

import android.view.View;

public interface ItemBinder {

    void bind(Object item, ItemViewHolder holder, View v);
}
