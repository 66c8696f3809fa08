/*
 * Empty marker interface; CacheSupplier casts the value it supplies to this type.
 */
package analytics;

public interface CacheValue {
}
