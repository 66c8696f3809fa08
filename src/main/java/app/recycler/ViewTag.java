/*
 * Mutable tag object linking a view to its current item and holder.
 */
package app.recycler;

public final class ViewTag {

    public Object item;

    public ItemViewHolder holder;
}
