/*
 * Wraps an iterator of Strings and turns each element into a LoadedAdResult as it is read.
 */
package analytics;

import java.util.Iterator;

public final class StringIterator implements Iterator {
    public final Iterator delegate;

    public StringIterator(Iterator originalIterator) {
        delegate = originalIterator;
    }

    @Override
    public final boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public final Object next() {
        Iterator inner = delegate;
        // An element that is not a String throws ClassCastException here.
        String rawElement = (String) inner.next();
        LoadedAdResult wrapped = new LoadedAdResult(rawElement);
        return wrapped;
    }
}
