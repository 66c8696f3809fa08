/*
 * Draws a color swatch. onDraw first paints a tiled transparency background, then fills the view
 * with the current color, so a translucent color lets the squares show through, and finally
 * outlines the view in white. setColor stores the value and asks for a redraw, and
 * setBackgroundColor is sent through it.
 */
package net.garvotec.android.commons.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import net.garvotec.android.apps.barometer.R;

public class ColorRectangle extends View {
    public int color;

    public ColorRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawable is fetched again on every draw and stretched to the clip bounds.
        Drawable d = getResources().getDrawable(R.drawable.transparency_squares_bkg);
        d.setBounds(canvas.getClipBounds());
        d.draw(canvas);
        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL);
        p.setColor(this.color);
        canvas.drawRect(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight(), p);
        p.setColor(Color.WHITE);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(1.5f);
        // The right and bottom edges are pulled in by the 1.5 px stroke width so the outline on
        // those sides is not cut off; the left and top stay at 0.
        canvas.drawRect(0.0f, 0.0f, canvas.getWidth() - 1.5f, canvas.getHeight() - 1.5f, p);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return this.color;
    }

    @Override
    public void setBackgroundColor(int color) {
        // This override changes the swatch color instead of setting the platform view background.
        setColor(color);
    }
}
