/*
 * Draws a horizontal hue spectrum. onDraw splits the width into 100 equal columns and fills each
 * column at full saturation and full brightness. Each column's hue is taken from its left edge,
 * running from 0 toward 360 degrees across the view. onMeasure falls back to a default size of 120
 * by 20 px whenever the parent does not set an exact size.
 */
package net.garvotec.android.commons.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class RainbowImage extends View {
    public RainbowImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float canvasWidth = getWidth();
        int canvasHeight = getHeight();
        // The width is split into 100 columns; for example, a width of 200 gives 2 px columns, and
        // the column starting at 50 gets a hue of 360*50/200 = 90.
        float columnWidth = canvasWidth / 100.0f;
        float columnLeft = 0.0f;
        float[] hsv = {0.0f, 1.0f, 1.0f};
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // With a zero width the loop body never runs, so the hue division below never divides by
        // zero.
        while (columnLeft < canvasWidth) {
            float columnRight = columnLeft + columnWidth;
            // The left edge is truncated and the right edge rounded, so neighbours touch or
            // overlap with no gaps; for example, left 2.4 and right 4.8 give the pixels 2 to 5,
            // and the next column starts at 4.
            Rect rect = new Rect((int) columnLeft, 0, (int) (columnRight + 0.5f), canvasHeight);
            float hue = (360.0f * columnLeft) / canvasWidth;
            hsv[0] = hue;
            paint.setColor(Color.HSVToColor(hsv));
            canvas.drawRect(rect, paint);
            columnLeft = columnRight;
        }
    }

    @Override
    public void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        int minh;
        int minw;
        int wMode = View.MeasureSpec.getMode(wMeasureSpec);
        int wSize = View.MeasureSpec.getSize(wMeasureSpec);
        // An unspecified width defaults to 120 px, and AT_MOST caps that at the offered size.
        if (wMode == View.MeasureSpec.AT_MOST) {
            minw = Math.min(wSize, 120);
        } else if (wMode == View.MeasureSpec.EXACTLY) {
            minw = wSize;
        } else {
            minw = 120;
        }
        int hMode = View.MeasureSpec.getMode(hMeasureSpec);
        int hSize = View.MeasureSpec.getSize(hMeasureSpec);
        // Height follows the same rule as width with a default of 20: an AT_MOST of 10 gives 10,
        // and an AT_MOST of 50 gives 20.
        if (hMode == View.MeasureSpec.EXACTLY) {
            minh = hSize;
        } else if (hMode == View.MeasureSpec.AT_MOST) {
            minh = Math.min(20, hSize);
        } else {
            minh = 20;
        }
        setMeasuredDimension(minw, minh);
    }
}
