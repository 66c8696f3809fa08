/*
 * RecyclerView adapter over a growing in-memory list. AnnotationListUtil creates holders and gives
 * each item its view type and id. Binding lets the holder fill itself; when a binder exists, it
 * also tags the item view with a ViewTag naming the item and holder and attaches the shared click
 * handler. Items are only appended, via addItems.
 */
package app.recycler;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ItemClickHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.message.AnnotationListUtil;

public final class ItemAdapter extends RecyclerView.Adapter {

    public final ItemBinder binder;
    public final AnnotationListUtil stateProvider;
    public final ArrayList items = new ArrayList(Collections.EMPTY_LIST);

    public final ItemClickHandler clickHandler;

    public ItemAdapter(ItemBinder binder, AnnotationListUtil stateProvider) {
        this.binder = binder;
        this.stateProvider = stateProvider;
        // Without a binder no click handler is built, and onBindViewHolder then leaves views
        // without tags or click listeners.
        if (binder != null) {
            clickHandler = new ItemClickHandler(this, 4);
        } else {
            clickHandler = null;
        }
        setHasStableIds(false);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return stateProvider.createViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        Object item = items.get(position);
        itemViewHolder.bindItem(item);
        // Calling getClass throws NullPointerException here if stateProvider is null.
        stateProvider.getClass();
        if (binder != null) {
            View itemView = itemViewHolder.itemView;
            ViewTag viewTag = (ViewTag) itemView.getTag();
            // A tag left from an earlier bind is reused, so a recycled view carries only the
            // newest item and holder.
            if (viewTag == null) {
                viewTag = new ViewTag();
            }
            viewTag.item = item;
            viewTag.holder = itemViewHolder;
            itemView.setTag(viewTag);
            if (binder != null) {
                itemView.setOnClickListener(clickHandler);
            }
        }
    }

    public final void addItems(List newItems, boolean notifyDataSetChanged) {
        items.addAll(newItems);
        if (notifyDataSetChanged) {
            // Start is the old size: with 3 items and 2 added, range 3 to 4 is reported. If the
            // flag is false, the caller must notify the adapter itself.
            notifyItemRangeInserted(items.size() - newItems.size(), newItems.size());
        }
    }

    @Override
    public final int getItemViewType(int position) {
        Object item = items.get(position);
        return stateProvider.viewType(item);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final long getItemId(int position) {
        Object item = items.get(position);
        return stateProvider.itemId(item);
    }
}
