/*
 * Walks an AdResult in both directions with a cursor that sits between elements, and reads each
 * element through list.get. The size is read once in the constructor, so every bound comes from
 * that snapshot. add and set are rejected with UnsupportedOperationException.
 */
package app.message;

import app.collect.AbstractListBase;
import ca.b_2;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ListItr extends AbstractListBase implements ListIterator
{
    public final AdResult list;
    public int cursor;
    public final int size;

    public ListItr(AdResult list, int index)
    {
        super(1);
        this.size = list.size();
        b_2.E(index, this.size);
        // A cursor of 0 places the iterator before the first element, and a cursor equal to size
        // places it after the last.
        this.cursor = index;
        this.list = list;
    }

    public final Object elementAt(int index)
    {
        return this.list.get(index);
    }

    @Override
    public final void add(Object element)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext()
    {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious()
    {
        return 0 < this.cursor;
    }

    @Override
    public final Object next()
    {
        if (!this.hasNext()) throw new NoSuchElementException();
        // next reads at the cursor and then advances, while previous steps back first; from cursor
        // 0, next returns element 0 and a following previous returns element 0 again.
        return this.elementAt(this.cursor++);
    }

    @Override
    public final int nextIndex()
    {
        return this.cursor;
    }

    @Override
    public final Object previous()
    {
        if (!this.hasPrevious()) throw new NoSuchElementException();
        return this.elementAt(--this.cursor);
    }

    @Override
    public final int previousIndex()
    {
        // At the start this gives -1, as ListIterator requires.
        return this.cursor-1;
    }

    @Override
    public final void set(Object element)
    {
        throw new UnsupportedOperationException();
    }
}
