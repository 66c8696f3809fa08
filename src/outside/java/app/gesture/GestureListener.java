/*
 * Turns down, double-tap, fling and scroll gestures into viewport changes for a chart, reading and
 * writing the state shared in a ChartTouchHandler. Down, fling and scroll act only when scrolling
 * is enabled, and double-tap acts only when zooming is enabled. The scrollers holder supplies
 * three roles: first is a FloatQuad snapshot of the viewport, second is a Point that receives the
 * scroll surface size, and third wraps an OverScroller. onDown stops any running fling and
 * snapshots the viewport. onFling does the same before starting a new fling from the current
 * scroll offset. onScroll moves the viewport directly through the computator.
 */
package app.gesture;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import app.chartmodel.FloatQuad;
import app.computator.ChartComputator;
import app.metadata.GestureTracker;
import app.wrapper.TaggedWrapper;
import net.bririzo.MultiRoleHolder;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
  public final ChartTouchHandler controller;
  public final GestureTracker tracker = new GestureTracker(2);

  public GestureListener(ChartTouchHandler chartTouchHandler) {
    this.controller = chartTouchHandler;
  }

  @Override
  public final boolean onDown(MotionEvent motionEvent) {
    ChartTouchHandler chartTouchHandler = this.controller;
    if (!chartTouchHandler.scrollEnabled) {
      return false;
    }
    MultiRoleHolder multiRoleHolder = chartTouchHandler.scrollers;
    ChartComputator chartComputator = chartTouchHandler.computator;
    ((OverScroller) ((TaggedWrapper) multiRoleHolder.third).payload).abortAnimation();
    ((FloatQuad) multiRoleHolder.first).set(chartComputator.currentViewport);
    return true;
  }

  @Override
  public final boolean onDoubleTap(MotionEvent motionEvent) {
    ChartTouchHandler chartTouchHandler = this.controller;
    if (!chartTouchHandler.zoomEnabled) {
      return false;
    }
    Payload payload = this.controller.renderer;
    ChartComputator chartComputator = this.controller.computator;
    ViewportAnimator viewportAnimator = (ViewportAnimator) payload.animator;
    viewportAnimator.animating = true;
    ((FloatQuad) payload.startViewport).set(chartComputator.currentViewport);
    // Converts the touch to data coordinates stored in the payload's zoom focal point. Only when
    // that succeeds are the timestamp, zoom level and scale written.
    if (chartComputator.rawPixelsToDataPoint(motionEvent.getX(), motionEvent.getY(), (PointF) payload.zoomFocalPoint)) {
      // elapsedRealtime keeps the animation clock independent of wall-clock changes.
      viewportAnimator.timestamp = SystemClock.elapsedRealtime();
      viewportAnimator.zoomLevel = 0.25f;
      viewportAnimator.animating = false;
      viewportAnimator.zoomScale = 1.0f;
      return true;
    }
    return false;
  }

  @Override
  public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
    ChartTouchHandler chartTouchHandler = this.controller;
    if (!chartTouchHandler.scrollEnabled) {
      return false;
    }
    MultiRoleHolder multiRoleHolder = chartTouchHandler.scrollers;
    // Velocities are negated because dragging content one way moves the scroll offset the other
    // way.
    int i = (int) (-f);
    int i2 = (int) (-f2);
    ChartComputator chartComputator = chartTouchHandler.computator;
    Point point = (Point) multiRoleHolder.second;
    chartComputator.computeScrollSurfaceSize(point);
    FloatQuad floatQuad = (FloatQuad) multiRoleHolder.first;
    floatQuad.set(chartComputator.currentViewport);
    float f3 = (float) point.x;
    float f4 = floatQuad.left;
    FloatQuad floatQuad2 = chartComputator.maxViewport;
    // Horizontal scroll offset in surface pixels is the surface width times the viewport's
    // distance from the maximum left edge, divided by the maximum width. For example, width 2000,
    // left 25, maximum left 0 and maximum width 100 give 500.
    int i3 = (int) ((f3 * (f4 - floatQuad2.left)) / floatQuad2.width());
    float f5 = (float) point.y;
    float f6 = floatQuad.top;
    float f7 = floatQuad2.top;
    // The running fling is aborted before the new one starts from the computed offsets.
    TaggedWrapper taggedWrapper = (TaggedWrapper) multiRoleHolder.third;
    ((OverScroller) taggedWrapper.payload).abortAnimation();
    // The y start offset is (maxTop - top) * surfaceHeight / maxHeight, because data top is
    // largest at the top edge. Each maximum offset is the surface size minus the content size plus
    // 1; for example, a surface 2000 wide over content 500 wide gives 1501.
    Rect rect = chartComputator.contentRect;
    ((OverScroller) taggedWrapper.payload)
        .fling(i3, (int) (((f7 - f6) * f5) / floatQuad2.height()), i, i2, 0,
            point.x - rect.width() + 1, 0, point.y - rect.height() + 1);
    return true;
  }

  @Override
  public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
    ChartTouchHandler chartTouchHandler = this.controller;
    if (!chartTouchHandler.scrollEnabled) {
      return false;
    }
    MultiRoleHolder multiRoleHolder = chartTouchHandler.scrollers;
    ChartComputator chartComputator = chartTouchHandler.computator;
    multiRoleHolder.getClass();
    FloatQuad floatQuad = chartComputator.maxViewport;
    FloatQuad floatQuad2 = chartComputator.currentViewport;
    Rect rect = chartComputator.contentRect;
    // Each flag says whether the current viewport stops short of the maximum on that side. Data
    // top grows upward, so room above means the current top is below the maximum top.
    boolean z = floatQuad2.left > floatQuad.left;
    boolean z2 = floatQuad2.right < floatQuad.right;
    boolean z3 = floatQuad2.top < floatQuad.top;
    boolean z4 = floatQuad2.bottom > floatQuad.bottom;
    // Scroll only in a direction where the viewport has room left within its maximum
    boolean z5 = (z && f <= 0.0f) || (z2 && f >= 0.0f);
    boolean z6 = (z3 && f2 <= 0.0f) || (z4 && f2 >= 0.0f);
    if (z5 || z6) {
      chartComputator.computeScrollSurfaceSize((Point) multiRoleHolder.second);
      // Converts the pixel scroll distance into data units; for example, a viewport 50 wide over
      // 500 px with distanceX 10 moves left by 1. distanceY is negated because pixel y grows
      // downward while data top grows upward.
      chartComputator.setViewportTopLeft(
          floatQuad2.left + ((floatQuad2.width() * f) / rect.width()),
          floatQuad2.top + ((floatQuad2.height() * (-f2)) / rect.height()));
    }
    // The result reports whether the viewport was moved.
    if (z5 || z6) {
      return true;
    }
    return false;
  }
}
