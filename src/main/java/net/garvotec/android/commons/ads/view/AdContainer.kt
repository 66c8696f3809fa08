/*
 * Stacks its visible children vertically, each centred horizontally, with an optional coloured bar
 * above and below them and extra space inside the bars. onMeasure and onLayout walk the same
 * sequence: top bar, topPadding, children, bottomPadding, bottom bar. onMeasure sums these heights
 * and takes the widest child as the content width. onLayout places the children and records the
 * two bar rectangles, which onDraw then fills with separatorPaint. Setters that change sizes
 * request a new layout and setters that only change appearance invalidate, as does each add and
 * remove of a child; with no children the view measures 0x0 and draws nothing.
 */
package net.garvotec.android.commons.ads.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.view.forEach
import styleables.AdPlacement

class AdContainer @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null
) : ViewGroup(context, attrs, 0) {

    /**
     * Have top separator or not. Default is `false`.
     */
    var showTopSeparator: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Have bottom separator or not. Default is `false`.
     */
    var showBottomSeparator: Boolean = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Separator color. Default is [android.R.color.darker_gray].
     */
    var separatorColor: Int = context.getColor(android.R.color.darker_gray)
        set(value) {
            field = value
            // onDraw paints with separatorPaint, not this field, so the paint must be updated here
            // for the new colour to show.
            separatorPaint.color = value
            invalidate()
        }

    /**
     * Height of separator in pixels. Default is 12dp.
     */
    var separatorHeight: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
            12.0f, context.resources.displayMetrics).toInt()
        set(value) {
            field = value
            // The height moves every child's top offset and the measured size, so a redraw alone
            // would not be enough.
            requestLayout()
        }

    /**
     * Top padding. Default is 0.
     */
    var topPadding: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Bottom padding. Default is 0.
     */
    var bottomPadding: Int = 0
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * The init block below calls the separatorColor setter, which dereferences this paint, so this
     * declaration must stay above init or the setter would hit an uninitialised field.
     */
    @Suppress("LeakingThis")
    private val separatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = separatorColor
        style = Paint.Style.FILL
    }

    /**
     * Bounds of the top bar in local coordinates, written by onLayout and read by onDraw; it stays
     * empty until a layout has run with the top separator shown.
     */
    private val topSeparatorRect = Rect()

    private val bottomSeparatorRect = Rect()

    init {
        // attrs is null when the view is built from code, in which case the property defaults are
        // kept.
        if (attrs != null) {
            val typedArray: TypedArray = context.obtainStyledAttributes(attrs, AdPlacement.attributes,
                    0, 0)
            try {
                // indices into AdPlacement.attributes
                showTopSeparator = typedArray.getBoolean(4, false)
                showBottomSeparator = typedArray.getBoolean(3, false)
                separatorColor = typedArray.getColor(1, separatorColor)
                separatorHeight = typedArray.getDimensionPixelSize(2, separatorHeight)
                topPadding = typedArray.getDimensionPixelSize(5, 0)
                bottomPadding = typedArray.getDimensionPixelSize(0, 0)
            } finally {
                // Recycling in finally returns the TypedArray even if one of the getters throws.
                typedArray.recycle()
            }
            separatorPaint.color = separatorColor
        }
        // ViewGroups skip onDraw by default, so without this the separator bars would never be
        // painted.
        setWillNotDraw(false)
    }

    override fun addView(view: View?) {
        super.addView(view)
        requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (childCount == 0) return
        // The isEmpty check skips a bar whose rectangle has not been set by a layout yet.
        if (showTopSeparator && !topSeparatorRect.isEmpty) {
            canvas.drawRect(topSeparatorRect, separatorPaint)
        }
        if (showBottomSeparator && !bottomSeparatorRect.isEmpty) {
            canvas.drawRect(bottomSeparatorRect, separatorPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (childCount == 0) return
        // Running y position of the next item. Example: separatorHeight 36, topPadding 8, children
        // 100 and 50 tall, bottomPadding 8: the children occupy 44..144 and 144..194, and the
        // bottom bar 202..238.
        var offset = 0
        if (showTopSeparator) {
            topSeparatorRect.set(0, 0, width, separatorHeight)
            offset += separatorHeight
        }
        offset += topPadding
        forEach { view ->
            if (view.visibility == View.GONE) return@forEach
            val childWidth = view.measuredWidth
            val childHeight = view.measuredHeight
            // A child wider than the container gets a negative left edge and is clipped equally on
            // both sides.
            val left = (width - childWidth) / 2
            view.layout(left, offset, left + childWidth, offset + childHeight)
            offset += childHeight
        }
        offset += bottomPadding
        if (showBottomSeparator) {
            bottomSeparatorRect.set(0, offset, width, offset + separatorHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val viewCount = childCount
        if (viewCount == 0) {
            setMeasuredDimension(0, 0)
            return
        }
        val resultWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val resultWidth = MeasureSpec.getSize(widthMeasureSpec)
        val resultHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val resultHeight = MeasureSpec.getSize(heightMeasureSpec)
        var height = 0
        var maxWidth = 0
        if (showTopSeparator) height += separatorHeight
        height += topPadding
        forEach { view ->
            if (view.visibility == View.GONE) return@forEach
            // Each child receives this view's own measure specs unchanged, not reduced by the
            // height already used by earlier children.
            measureChild(view, widthMeasureSpec, heightMeasureSpec)
            height += view.measuredHeight
            val childWidth = view.measuredWidth
            if (maxWidth < childWidth) {
                maxWidth = childWidth
            }
        }
        height += bottomPadding
        if (showBottomSeparator) height += separatorHeight
        // EXACTLY always takes the spec size, AT_MOST takes the content size only if it fits
        // (limit 300, widest child 320 gives 300), and UNSPECIFIED always takes the content size.
        val fitsHorizontally = when (resultWidthMode) {
            MeasureSpec.EXACTLY -> false
            MeasureSpec.AT_MOST -> maxWidth <= resultWidth
            else -> true
        }
        val fitsVertically = when (resultHeightMode) {
            MeasureSpec.EXACTLY -> false
            MeasureSpec.AT_MOST -> height <= resultHeight
            else -> true
        }
        setMeasuredDimension(if (fitsHorizontally) maxWidth else resultWidth,
                if (fitsVertically) height else resultHeight)
    }

    override fun removeAllViews() {
        super.removeAllViews()
        requestLayout()
    }

    override fun removeView(view: View?) {
        super.removeView(view)
        requestLayout()
    }

    override fun addView(child: View?, index: Int) {
        super.addView(child, index)
        requestLayout()
    }
}
