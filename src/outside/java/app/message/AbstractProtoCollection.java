/*
 * Provides a read-only collection base in which subclasses supply size and copyInto, and may
 * expose a backing array bounded by getStart and getEnd. Every mutator inherited from
 * AbstractCollection is overridden as final to throw UnsupportedOperationException. Both toArray
 * forms go through one routine that either copies a slice of the backing array or sizes a target
 * and lets copyInto fill it. A subclass whose internalArray is non-null must also override
 * getStart and getEnd, because the base versions throw.
 */
package app.message;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.Arrays;
import java.util.Objects;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class AbstractProtoCollection<E> extends AbstractCollection<E> implements Serializable
{
    public static final Object[] EMPTY_ARRAY = new Object[0];

    public int getStart()
    {
        throw new UnsupportedOperationException();
    }

    public int getEnd()
    {
        throw new UnsupportedOperationException();
    }

    public Object[] internalArray()
    {
        return null;
    }

    public abstract int copyInto(Object[] target);

    @Override
    public final Spliterator<E> spliterator()
    {
        // The characteristics are passed as a fixed bit set, and the spliterator is driven by this
        // collection's size() and iterator().
        return Spliterators.spliterator(this, 1296);
    }

    @Override
    public final Object[] toArray()
    {
        return toArray(EMPTY_ARRAY);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final <T> T[] toArray(T[] array)
    {
        Objects.requireNonNull(array);
        int size = size();
        int length = array.length;
        if (length < size)
        {
            Object[] internalArray = internalArray();
            if (internalArray != null)
            {
                return (T[]) Arrays.copyOfRange(internalArray, getStart(), getEnd(), array.getClass());
            }
            // A larger caller array is first cut to zero length, so the copy to size holds only
            // nulls of the same component type and no old elements; copyInto then fills it.
            if (length != 0)
            {
                array = Arrays.copyOf(array, 0);
            }
            array = Arrays.copyOf(array, size);
        } else if (length > size)
        {
            // Per the Collection contract, only the slot just past the last element is nulled:
            // size 3 into an array of length 5 clears index 3 and leaves index 4 as it was.
            array[size] = null;
        }
        copyInto(array);
        return array;
    }

    @Override
    public final boolean add(E e)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean remove(Object o)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(java.util.Collection<? extends E> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(java.util.Collection<?> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(java.util.Collection<?> c)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear()
    {
        throw new UnsupportedOperationException();
    }

    public abstract boolean isMutable();

    public abstract AdResult asList();
}
