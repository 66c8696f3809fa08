/*
 * Declares an empty interface, with no methods, in the analytics package.
 */
package analytics;

public interface Marker {}
