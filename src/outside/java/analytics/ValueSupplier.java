/*
 * Singleton supplier whose get returns the DelegateProvider's current value cast to SupplierValue;
 * the provider wraps a fresh SupplierValueFactory.
 */
package analytics;

import suppliers.DelegateProvider;
import suppliers.SessionSink;

public final class ValueSupplier implements SessionSink {
    public static final ValueSupplier INSTANCE = new ValueSupplier();
    public final DelegateProvider value;

    public ValueSupplier() {
        SupplierValueFactory factory = new SupplierValueFactory();
        this.value = new DelegateProvider(factory);
    }

    @Override
    public final Object get() {
        return (SupplierValue) this.value.value;
    }
}
