/*
 * Performs a compare-and-swap on an object field of a PendingResult through Unsafe, retrying while
 * the field still holds the expected reference.
 */
package app.message;

import sun.misc.Unsafe;

abstract public class UnsafeUtil
{
    public static boolean compareAndSwapObject(Unsafe unsafe, PendingResult subject, long offset, Object expected, Object newValue)
    {
        while (true)
        {
            if (unsafe.compareAndSwapObject(subject, offset, expected, newValue)) return true;
            // Returns false only after reading a different value, so a failed swap with the field
            // still equal to expected is retried.
            if (unsafe.getObject(subject, offset) != expected) return false;
        }
    }
}
