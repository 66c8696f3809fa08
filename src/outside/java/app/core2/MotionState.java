/*
 * Mutable public-field holder; flags start false, timestamp zero, sdValue null.
 */
package app.core2;

public final class MotionState {

    public String label;
    public boolean flagA = false;
    public boolean flagB = false;
    public long timestampUs = 0;
    public SdValue sdValue = null;
}
