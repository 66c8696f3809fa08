package app.message;

/** Final subclass of {@link LatchBase}. */
public final class LatchOnce<V> extends LatchBase<V>
{
    // Always completes with the sentinel; the argument is not stored.
    final public boolean complete(V value)
    {
        boolean changed = helper.compareAndSet(this, null, SENTINEL);
        if (changed) releaseWaiters(this);
        return changed;
    }
}
