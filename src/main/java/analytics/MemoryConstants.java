/*
 * Holds a single constant that is always zero; the static block only takes Memory's class object.
 */
package analytics;

import libcore.io.Memory;

public abstract class MemoryConstants {
    public static final int DEFAULT_VALUE;

    static {
        Class cls = Memory.class;
        DEFAULT_VALUE = 0;
    }
}
