/*
 * Singleton supplier whose get returns the DelegateProvider's current value cast to CacheValue;
 * the provider wraps a fresh CacheValueProvider factory.
 */
package analytics;

import suppliers.DelegateProvider;
import suppliers.SessionSink;

public final class CacheSupplier implements SessionSink {
    public static final CacheSupplier INSTANCE = new CacheSupplier();
    public final DelegateProvider value;

    public CacheSupplier() {
        CacheValueProvider factory = new CacheValueProvider();
        this.value = new DelegateProvider(factory);
    }

    @Override
    public final Object get() {
        return (CacheValue) this.value.value;
    }
}
