/*
 * Stores list elements in an array that may be longer than the logical size, so data[size] onward
 * is spare capacity. Every mutator calls ensureMutable first and increments modCount. When the
 * array is full, its new length comes from StringFormatter.grow. EMPTY_LIST is a shared instance
 * over a zero-length array, created with isMutable false, and mutableCopyWithCapacity produces
 * mutable copies.
 */
package app.message;

import app.format.StringFormatter;
import app.text.FormatUtil;

import java.util.Arrays;
import java.util.RandomAccess;

public final class MutableArrayList extends AbstractProtoList implements RandomAccess
{
    public static final Object[] EMPTY_ARRAY = new Object[0];
    public static final MutableArrayList EMPTY_LIST = new MutableArrayList(EMPTY_ARRAY, 0, false);
    public Object[] data;
    public int size;

    public MutableArrayList(Object[] data, int size, boolean isMutable)
    {
        super(isMutable);
        this.data = data;
        this.size = size;
    }

    @Override
    public final void add(int index, Object element)
    {
        this.ensureMutable();
        if (index < 0 || index > size) throw new IndexOutOfBoundsException(FormatUtil.format("Index:", index, size, ", Size:"));
        // From here index - 1 is the insertion point; the bounds check above accepts index ==
        // size, which appends.
        ++index;
        int newSize = this.size;
        if (newSize < this.data.length)
        {
            // Shifts the tail right by one in place: [a,b,_] with add(1,x) moves b to slot 2, then
            // x is written to slot 1, giving [a,x,b].
            System.arraycopy(this.data, index - 1, this.data, index, this.size - (index - 1));
        }
        else
        {
            // With no spare slot, a larger array is allocated and the head and tail are copied
            // around a one-slot gap.
            Object[] newArray = new Object[StringFormatter.grow(this.data.length, 3, 2, 1, 10)];
            System.arraycopy(this.data, 0, newArray, 0, index - 1);
            System.arraycopy(this.data, index - 1, newArray, index, this.size - (index - 1));
            this.data = newArray;
        }
        this.data[index - 1] = element;
        ++this.size;
        ++this.modCount;
    }

    public final void checkIndex(int index)
    {
        // Valid indexes run from 0 to size - 1, so spare capacity past size is never read through
        // get.
        if (index < 0 || index >= this.size) throw new IndexOutOfBoundsException(FormatUtil.format("Index:", index, this.size, ", Size:"));
    }

    @Override
    public final Object get(int index)
    {
        this.checkIndex(index);
        return this.data[index];
    }

    @Override
    public final Object remove(int idx)
    {
        this.ensureMutable();
        this.checkIndex(idx);
        Object[] tiarra = data;
        Object oldValue = tiarra[idx];
        int i = (idx + 1);
        int j = (idx);
        int n = (this.size);
        if (i < n)
        {
            // Closes the gap by shifting later elements left: [a,b,c] with remove(0) copies two
            // elements and leaves size 2 reading [b,c]; removing the last index copies nothing.
            System.arraycopy(tiarra, i, tiarra, j, n - idx - 1);
        }
        this.size = n - 1;
        this.modCount = 1+this.modCount;
        return oldValue;
    }

    @Override
    public final Object set(int idx, Object value)
    {
        this.ensureMutable();
        this.checkIndex(idx);
        Object oldValue = this.data[idx];
        this.data[idx] = value;
        this.modCount = 1+this.modCount;
        return oldValue;
    }

    @Override
    public final int size()
    {
        return size;
    }

    @Override
    public final ProtoList mutableCopyWithCapacity(int capacity)
    {
        // The capacity must cover the current size; zero capacity, possible only for an empty
        // list, shares EMPTY_ARRAY, and larger capacities are padded with nulls by Arrays.copyOf.
        if (capacity < this.size) throw new IllegalArgumentException();
        Object[] arg = capacity == 0 ? EMPTY_ARRAY : Arrays.copyOf(this.data, capacity);
        return new MutableArrayList(arg, this.size, true);
    }

    @Override
    public final boolean add(Object element)
    {
        this.ensureMutable();
        int newS = this.size;
        int length = this.data.length;
        // Grows only when every slot is used; otherwise the element goes straight into data[size].
        if (newS == length)
        {
            int target = StringFormatter.grow(length, 3, 2, 1, 10);
            this.data = Arrays.copyOf(this.data, target);
        }
        this.data[this.size++] = element;
        this.modCount = 1 + this.modCount;
        return true;
    }
}
