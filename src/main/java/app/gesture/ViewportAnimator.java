/*
 * Holds the mutable state of one viewport zoom animation: flags, timing, zoom level and scale, and
 * easing.
 */
package app.gesture;

import android.view.animation.DecelerateInterpolator;

public final class ViewportAnimator {

    public boolean animating;
    public long startTime;
    public long timestamp;
    public float zoomLevel;
    public float zoomScale;

    public DecelerateInterpolator interpolator;
}
