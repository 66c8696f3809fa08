/*
 * Zooms the chart viewport during a pinch around the gesture's focal point, but only when zooming
 * is enabled on the shared ChartTouchHandler. The new left and top edges are computed so that the
 * data point under the fingers stays in place. The payload then applies the resulting rectangle
 * through the computator.
 */
package app.gesture;

import android.graphics.PointF;
import android.graphics.Rect;
import android.view.ScaleGestureDetector;

import app.chartmodel.FloatQuad;
import app.computator.ChartComputator;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
  public final ChartTouchHandler controller;

  public ScaleListener(ChartTouchHandler chartTouchHandler) {
    this.controller = chartTouchHandler;
  }

  @Override
  public final boolean onScale(ScaleGestureDetector scaleGestureDetector) {
    ChartTouchHandler chartTouchHandler = this.controller;
    if (!chartTouchHandler.zoomEnabled) {
      return false;
    }
    // Mirrors the detector's factor around 1, so spreading the fingers shrinks the viewport: a
    // factor of 1.25 gives 0.75. An infinite result falls back to 1, which leaves the size
    // unchanged.
    float scaleFactor = 2.0f - scaleGestureDetector.getScaleFactor();
    if (Float.isInfinite(scaleFactor)) {
      scaleFactor = 1.0f;
    }
    Payload payload = chartTouchHandler.renderer;
    ChartComputator chartComputator = chartTouchHandler.computator;
    float focusX = scaleGestureDetector.getFocusX();
    float focusY = scaleGestureDetector.getFocusY();
    FloatQuad viewport = chartComputator.currentViewport;
    Rect contentRect = chartComputator.contentRect;
    float newWidth = viewport.width() * scaleFactor;
    float newHeight = chartComputator.currentViewport.height() * scaleFactor;
    PointF focus = (PointF) payload.viewportFocus;
    // If the focus cannot be mapped to a data point, nothing changes.
    if (!chartComputator.rawPixelsToDataPoint(focusX, focusY, focus)) {
      return false;
    }
    // Keep the data point under the gesture focus in place while scaling
    float left = focus.x - newWidth / contentRect.width() * (focusX - contentRect.left);
    // Adds rather than subtracts because data y grows upward, so the new top lies above the focus.
    float top = newHeight / contentRect.height() * (focusY - contentRect.top) + focus.y;
    // Right is left plus the new width, and bottom is top minus the new height.
    payload.applyViewport(chartComputator, left, top, newWidth + left, top - newHeight);
    return true;
  }
}
