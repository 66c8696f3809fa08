/*
 * Exposes one shared SessionSink through the ValueSupplier interface.
 */
package analytics;

public final class InstanceSupplier implements base.ValueSupplier {
    public static final InstanceSupplier INSTANCE = new InstanceSupplier();
    public final base.Lazy lazyValue;

    public InstanceSupplier() {
        // Each supplier builds its own DefaultSessionSink and wraps it in a Lazy.
        DefaultSessionSink sink = new DefaultSessionSink();
        base.Lazy lazyStorage = new base.Lazy(sink);
        lazyValue = lazyStorage;
    }

    @Override
    public final Object get() {
        base.Lazy lazyValue = this.lazyValue;
        // The Lazy's value field is read directly and cast, with no method call on the Lazy.
        SessionSink sink = (SessionSink) lazyValue.value;
        return sink;
    }
}
