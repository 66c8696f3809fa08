/*
 * Holds the shared touch-handling state of a line chart: the view, the computator that maps data
 * to pixels, the renderer, gesture detectors, enable flags, three selection records and a scroller
 * holder. hitTest copies the current selection into previousValue, then clears both the selection
 * and the renderer's own selected value. It then scans the lines for a point near the touch,
 * records any match in the renderer's value and copies that back into selectedValue. The listener
 * classes read the enable flags, computator, renderer payload and scrollers from this same object.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.ScaleGestureDetector;

import app.chartmodel.ChartLine;
import app.chartmodel.ChartPoint;
import app.chartmodel.SelectedValue;
import app.chartmodel.SelectedValueType;
import app.chartutil.ChartUtils;
import app.computator.ChartComputator;
import app.renderer.ChartRenderer;
import app.renderer.LineChartRenderer;

import lecho.lib.hellocharts.view.LineChartView;
import net.bririzo.MultiRoleHolder;

public final class ChartTouchHandler {
  public LineChartView chart;
  public ChartComputator computator;
  public ChartRenderer dataProvider;
  public Payload renderer;
  public GestureDetector gestureDetector;
  public ScaleGestureDetector scaleDetector;
  public boolean flingEnabled;
  public boolean panEnabled;
  public boolean scrollEnabled;
  public boolean zoomEnabled;
  /**
   * Keeps the selection from before the latest hitTest, so a change of selected point can be
   * detected.
   */
  public SelectedValue previousValue;
  public SelectedValue selectedValue;
  public SelectedValue hoverValue;
  public MultiRoleHolder scrollers;

  // Selects the line point within touch tolerance of (x, y); returns whether a value is selected.
  public final boolean hitTest(float x, float y) {

    previousValue.lineIndex = selectedValue.lineIndex;
    previousValue.pointIndex = selectedValue.pointIndex;
    previousValue.type = selectedValue.type;
    selectedValue.clear();

    LineChartRenderer dataProvider = (LineChartRenderer) this.dataProvider;

    SelectedValue pointValue = dataProvider.selectedValue;

    pointValue.clear();

    double xSquare;
    double ySquare;
    double touchToleranceSquare;

    int lineIndex = 0;
    for (ChartLine line : dataProvider.lineDataProvider.getLineChartData().lines) {
      // A line is tested only when its points are drawn or when it holds exactly one point.
      if (line.pointsVisible || line.values.size() == 1) {
        // Tolerance is the margin plus the point radius in pixels, squared so that distances need
        // no square root; for example, margin 4 and radius 6 give 100.
        touchToleranceSquare = Math.pow((float) (dataProvider.touchToleranceMargin
            + ChartUtils.dpToPx(line.pointRadius, dataProvider.density)), 2);

        int pointIndex = 0;
        for (ChartPoint point : line.values) {
          float rawX = dataProvider.computator.computeRawX(point.x);
          float rawY = dataProvider.computator.computeRawY(point.y);

          xSquare = Math.pow(x - rawX, 2);
          ySquare = Math.pow(y - rawY, 2);

          // Accepts a squared distance of up to twice the squared tolerance. With tolerance 10, a
          // touch 12 px right and 7 px below a point gives 144 + 49 = 193, which is at most 200,
          // so it hits. Later matches overwrite earlier ones, so the last point in range wins.
          if (xSquare + ySquare <= touchToleranceSquare * 2) {
            SelectedValueType type = SelectedValueType.LINE;
            pointValue.lineIndex = lineIndex;
            pointValue.pointIndex = pointIndex;
            if (type != null) {
              pointValue.type = type;
            } else {
              pointValue.type = SelectedValueType.NONE;
            }
          }
          pointIndex += 1;
        }
      }
      lineIndex += 1;
    }

    if (pointValue.isSet()) {
      SelectedValue touchedValue = dataProvider.selectedValue;
      selectedValue.lineIndex = touchedValue.lineIndex;
      selectedValue.pointIndex = touchedValue.pointIndex;
      selectedValue.type = touchedValue.type;
    }

    // Moving from one selected point to a different one returns false, even though a value is now
    // set.
    if (previousValue.isSet() && selectedValue.isSet() && !previousValue.equals(selectedValue)) {
      return false;
    }


    // Otherwise the result is whether the scan found any point in range.
    return dataProvider.selectedValue.isSet();
  }

}
