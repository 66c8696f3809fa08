/*
 * Fills an oval spanning the whole view with a colour taken from its styleable attributes, falling
 * back to red when the attribute is unset. The view also gets a matching oval outline.
 * onSizeChanged installs an outline provider fixed to the new size, while onDraw stretches the
 * oval to the current size on each draw.
 */
package net.garvotec.android.apps.barometer.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import net.garvotec.android.apps.barometer.R

class RoundButtonView(context: Context, attributeSet: AttributeSet) : View(context, attributeSet, 0) {

    private val paint = Paint()
    private val bounds = RectF()

    init {
        paint.isAntiAlias = true
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL

        val ta = context.theme.obtainStyledAttributes(attributeSet, R.styleable.RoundButtonView, 0, 0)
        try {
            // first attribute of the styleable holds the button color
            paint.color = ta.getColor(0, Color.RED)
        } finally {
            ta.recycle()
        }

        bounds.left = 0f
        bounds.top = 0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Left and top stay at 0 from init; a non-square view gives an ellipse.
        bounds.right = width.toFloat()
        bounds.bottom = height.toFloat()
        canvas.drawOval(bounds, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        outlineProvider = SizeOutlineProvider(w, h)
    }

    /**
     * The outline keeps the size passed in; a new instance replaces it on each size change.
     */
    private class SizeOutlineProvider(val width: Int, val height: Int) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(Rect(0, 0, width, height))
        }
    }
}
