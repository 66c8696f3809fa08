/*
 * Draws a gauge: a 244-degree arc that opens at the bottom, with ticks, scale labels and a
 * caption, plus a needle and a numeric reading for the current value. The arc, ticks and caption
 * are painted into an offscreen bitmap the size of the area inside the margins. That bitmap is
 * repainted only after setRange or when the area changes size. Every onDraw copies the bitmap,
 * then draws the hub, needle and value text on top. On a size change onDraw also rebuilds
 * outlinePath, which GaugeOutlineProvider, installed in onSizeChanged, gives to the system as the
 * view outline.
 */
package net.garvotec.android.apps.barometer.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.ColorInt
import androidx.annotation.Px

import kotlin.math.min
import timber.log.Timber

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.utils.nonfatals.PathIsNotConvexException

/**
 * A view representing a gauge.
 */
class GaugeView2(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Raw reading: the needle clamps it to the range, but the value text shows it unclamped.
     */
    private var value: Float = 0f

    private lateinit var gaugeBounds: RectF
    private lateinit var bezelPaint: Paint
    private var label: String? = null
    private lateinit var tickPaint: Paint
    private lateinit var valuePaint: TextPaint
    private lateinit var subLabelPaint: TextPaint
    private lateinit var gaugeBackgroundPaint: Paint
    private lateinit var needlePaint: Paint


    private var rangeFormat: String? = null

    /**
     * Size of the drawable area at the last onDraw; starting at -1 makes the first draw count as a
     * size change, so the outline is built then.
     */
    private var lastWidth: Int = -1
    private var lastHeight: Int = -1

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // A new provider is installed on each size change; it only reads outlinePath, which onDraw
        // builds later and then publishes through invalidateOutline.
        outlineProvider = GaugeOutlineProvider()
    }

    /**
     * Kept in view coordinates; it is rewound when the drawable area changes size and rebuilt
     * during the next bitmap repaint.
     */
    private val outlinePath = Path()

    /**
     * Hands outlinePath over only for this gauge and only while the path is convex, as
     * Outline.setConvexPath requires; otherwise it just logs and sets nothing.
     */
    private inner class GaugeOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            if (view == this@GaugeView2) {
                if (outlinePath.isConvex) {
                    Timber.d("Setting outline path %s", outlinePath)
                    outline.setConvexPath(outlinePath)
                } else {
                    Timber.e(PathIsNotConvexException(outlinePath))
                }
            } else {
                Timber.d("Outline not set")
            }
        }
    }

    private lateinit var scaleTextPaint: TextPaint
    private var rangeFrom: Float = 900f
    private var rangeTo: Float = 1100f
    private var rangeSteps = 10
    private var rangeSubSlices = 5
    private lateinit var needlePath: Path
    /**
     * setRange sets this, and a bitmap repaint clears it; setValue never sets it, so a new value
     * never repaints the bitmap.
     */
    private var needsRedraw = true
    /**
     * Holds the static artwork in buffer coordinates, with its origin at the top-left margin
     * corner; onDraw places it at the margin offset.
     */
    private var backBuffer: Bitmap? = null

    @get:Px
    @setparam:Px
    var marginHorizontal = 0f

    @get:Px
    @setparam:Px
    var marginTop = 0f

    @get:Px
    @setparam:Px
    var marginBottom = 0


    /**
     * Replaces the scale settings and marks the bitmap for repainting. A decimals argument of -1
     * selects rangeFormat instead of a "%.Nf" pattern, so rangeFormat must then accept a single
     * float. If rangeTo equals rangeFrom the range is zero, and every angle derived from it
     * becomes NaN or infinite.
     */
    fun setRange(
            rangeFrom: Float,
            rangeTo: Float,
            rangeSteps: Int,
            rangeSubSlices: Int,
            scaleDecimalPoints: Int,
            valueDecimalPoints: Int,
            label: String,
            rangeFormat: String
    ) {
        scaleDecimals = scaleDecimalPoints
        valueDecimals = valueDecimalPoints

        this.rangeFrom = rangeFrom
        this.rangeTo = rangeTo
        this.rangeSteps = rangeSteps
        this.rangeSubSlices = rangeSubSlices
        this.label = label
        this.rangeFormat = rangeFormat
        needsRedraw = true

        if (!initialized) {
            invalidate()
        }
    }

    /**
     * 2 gives the pattern "%.2f" for the scale labels; -1 uses rangeFormat.
     */
    var scaleDecimals = 0

    private var valueDecimals = 0

    private val subtractPath = android.graphics.Path()
    private val subtractBounds = RectF()
    private val ovalBounds = RectF()

    private fun setGaugeBackgroundColor(@ColorInt backgroundColor: Int) {
        gaugeBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        gaugeBackgroundPaint.style = Paint.Style.FILL
        gaugeBackgroundPaint.color = backgroundColor
    }

    /**
     * Starts true, so the setRange and setValue calls made from init skip invalidate(); init sets
     * it to false at its end, and from then on both methods invalidate.
     */
    private var initialized = true
    private lateinit var debugPaint: Paint

    init {
        marginHorizontal = resources.getDimensionPixelSize(R.dimen.gv2_inner_margin_horizontal).toFloat()
        marginTop = resources.getDimensionPixelSize(R.dimen.gv2_inner_margin_top).toFloat()
        marginBottom = resources.getDimensionPixelSize(R.dimen.gv2_inner_margin_bottom)

        // The background colour is fixed; the bezel, ticks, scale labels and text are white.
        setGaugeBackgroundColor(0xFF1E2931.toInt())
        setBezelColor(Color.WHITE)
        setLabelTextColor(Color.WHITE)

        val typedValue = TypedValue()
        // The theme must define needleColor, or construction fails with
        // UnsupportedOperationException.
        if (context.theme.resolveAttribute(R.attr.needleColor, typedValue, true)) {
            setNeedleColor(typedValue.data)
        } else {
            throw UnsupportedOperationException(String.format("Unable to resolve attribute 0x%08x", R.attr.needleColor))
        }

        // The layout preview shows a 900–1000 scale with the needle at 920.
        if (isInEditMode) {
            setRange(900f, 1000f, 10, 0, 0, 0, "mBar", "%.0f")
            setValue(920f)
        }

        // Clearing this flag here lets later setRange and setValue calls invalidate; gaugeBounds
        // and needlePath are created after the edit-mode calls because only onDraw reads them.
        initialized = false
        gaugeBounds = RectF()
        needlePath = Path()

        debugPaint = Paint()
        debugPaint.color = Color.RED
        debugPaint.style = Paint.Style.STROKE
        debugPaint.strokeWidth = 5f
    }

    private fun setNeedleColor(@ColorInt needleColor: Int) {
        needlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = needleColor
        }
    }

    private fun setLabelTextColor(@ColorInt textColor: Int) {
        // onDraw replaces both text sizes with sizes scaled to the drawable height.
        subLabelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = resources.getDimensionPixelSize(R.dimen.gw2_sub_label_text_size).toFloat()
        }

        valuePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = resources.getDimensionPixelSize(R.dimen.gw2_label_text_size).toFloat()
        }
    }

    private fun setBezelColor(@ColorInt bezelColor: Int) {
        bezelPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bezelPaint.style = Paint.Style.STROKE
        bezelPaint.color = bezelColor

        tickPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        tickPaint.style = Paint.Style.STROKE
        tickPaint.color = bezelColor

        // Copies tickPaint's colour and style; onDraw gives it a thinner stroke.
        subTickPaint = Paint(tickPaint)

        scaleTextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        scaleTextPaint.style = Paint.Style.FILL_AND_STROKE
        scaleTextPaint.color = bezelColor
    }

    private lateinit var subTickPaint: Paint

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Margins are excluded: a 460x340 view with a horizontal margin of 30, and top and bottom
        // margins of 20, leaves a 400x300 area.
        val drawableWidth = (width - 2 * marginHorizontal).toInt()
        val drawableHeight = (height - marginTop - marginBottom).toInt()

        // With no room left, nothing is drawn and no bitmap is created.
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return
        }

        val sizeChanged = lastWidth != drawableWidth || lastHeight != drawableHeight

        if (sizeChanged) {
            lastWidth = drawableWidth
            lastHeight = drawableHeight
            outlinePath.rewind()
        }

        // The gauge is the largest square centred in the area: 400x300 gives size 300, dx 50 and
        // dy 0, so the bounds are 50,0,350,300.
        val drawableSize = min(drawableWidth, drawableHeight).toFloat()
        val dx = ((drawableWidth - drawableSize) / 2).toInt()
        val dy = ((drawableHeight - drawableSize) / 2).toInt()

        gaugeBounds.left = dx.toFloat()
        gaugeBounds.top = dy.toFloat()

        gaugeBounds.right = (drawableWidth - dx).toFloat()
        gaugeBounds.bottom = (drawableHeight - dy).toFloat()

        val bitmap = backBuffer
        val recreateBitmap = bitmap == null || (bitmap.width != drawableWidth || bitmap.height != drawableHeight)

        if (needsRedraw || recreateBitmap) {
            if (recreateBitmap) {
                backBuffer?.recycle()
                backBuffer = Bitmap.createBitmap(resources.displayMetrics, drawableWidth, drawableHeight, Bitmap.Config.ARGB_8888)
            }

            // backBuffer is non-null here, because recreateBitmap is true whenever it is null.
            val drawingBufferCanvas = Canvas(backBuffer!!)

            val bounds = gaugeBounds
            // The outline is rebuilt only in a pass where the size changed; otherwise the existing
            // path stays.
            val maybeOutlinePath = if (sizeChanged) outlinePath else null

            // main body
            drawingBufferCanvas.drawArc(bounds, 148f, 244f, false, gaugeBackgroundPaint)

            // draw bezel (white border around the background)
            val bezelWidth = drawableSize * 0.04f
            // The arc starts 148 degrees clockwise from three o'clock and sweeps to 32 degrees,
            // leaving a 116-degree gap centred straight down. The fill arc above, drawn without
            // its centre, covers the region between the arc and its chord.
            bezelPaint.strokeWidth = bezelWidth
            drawingBufferCanvas.drawArc(bounds, 148f, 244f, false, bezelPaint)

            // generate outline path for `ViewOutlineProvider`
            if (maybeOutlinePath != null) {
                // The outline is the gauge oval grown by 0.7 bezel widths left, right and below,
                // covering the bezel stroke that reaches half a bezel width outside bounds, minus
                // everything below 0.8 of the gauge height from its top, then shifted by the
                // margins into view coordinates; size 300 gives bezel 12 and padding
                // 8.4.
                val padding = bezelWidth * 0.7f
                ovalBounds.left = bounds.left - padding
                ovalBounds.right = bounds.right + padding
                ovalBounds.top = bounds.top
                ovalBounds.bottom = bounds.bottom + padding
                maybeOutlinePath.addOval(ovalBounds, android.graphics.Path.Direction.CW)

                subtractBounds.left = bounds.left - padding
                subtractBounds.right = bounds.right + padding
                subtractBounds.bottom = bounds.bottom + padding
                subtractBounds.top = bounds.top + bounds.height() * 0.8f
                subtractPath.rewind()
                subtractPath.addRect(subtractBounds, android.graphics.Path.Direction.CW)

                maybeOutlinePath.op(subtractPath, android.graphics.Path.Op.DIFFERENCE)
                maybeOutlinePath.offset(marginHorizontal, marginTop)
            }

            // draw ticks on the bezel
            val cx = bounds.centerX()
            val cy = bounds.centerY()

            tickPaint.strokeWidth = drawableSize * 0.01f
            subTickPaint.strokeWidth = drawableSize * 0.0075f
            // The bounds radius is 0.5 of the size, and the bezel stroke spans 0.48 to 0.52, so
            // every tick ends at the bezel's outer edge. Major ticks start at 0.44, minor ticks at
            // 0.47, and labels are centred at 0.38.
            val innerTickRadiusStart = drawableSize * 0.44
            val tickRadiusEnd = drawableSize * 0.52
            val labelInnerRadius = drawableSize * 0.38
            val subTickRadiusStart = drawableSize * 0.47

            val range = rangeTo - rangeFrom
            scaleTextPaint.textSize = drawableSize * 0.05f
            // A scale of 900–1100 with 10 steps gives a stepSize of 20: eleven major ticks from
            // 900 to 1100, 24.4 degrees apart.
            val stepSize = range / rangeSteps

            val format = if (scaleDecimals != -1) "%." + scaleDecimals + "f" else rangeFormat
            for (i in 0..rangeSteps) {
                val step = rangeFrom + i * stepSize
                // Values map linearly onto the arc: 1000 on 900–1100 gives 148 + 100 * 244 / 200 =
                // 270 degrees, straight up.
                val stepAngle = Math.toRadians((148 + (step - rangeFrom) * 244 / range).toDouble())
                drawingBufferCanvas.drawLine(
                        (cx + Math.cos(stepAngle) * innerTickRadiusStart).toFloat(), (cy + Math.sin(stepAngle) * innerTickRadiusStart).toFloat(),
                        (cx + Math.cos(stepAngle) * tickRadiusEnd).toFloat(), (cy + Math.sin(stepAngle) * tickRadiusEnd).toFloat(), tickPaint
                )

                // rangeFormat must be non-null whenever scaleDecimals is -1.
                val labelText = String.format(format!!, step)
                drawCenteredText(drawingBufferCanvas, labelText, scaleTextPaint, (cx + Math.cos(stepAngle) * labelInnerRadius).toFloat(),
                        (cy + Math.sin(stepAngle) * labelInnerRadius).toFloat())

                // The last major tick has no interval after it. Each interval gets rangeSubSlices
                // - 1 minor ticks: 5 gives 904, 908, 912 and 916 after 900, while 0 or 1 gives
                // none.
                if (rangeSubSlices > 0 && i < rangeSteps) {
                    for (a in 0 until rangeSubSlices - 1) {
                        val subStepAngle = Math.toRadians((148 +
                                (step + stepSize / rangeSubSlices * (a + 1) - rangeFrom) * 244 / range).toDouble())
                        drawingBufferCanvas.drawLine(
                                (cx + Math.cos(subStepAngle) * subTickRadiusStart).toFloat(),
                                (cy + Math.sin(subStepAngle) * subTickRadiusStart).toFloat(),
                                (cx + Math.cos(subStepAngle) * tickRadiusEnd).toFloat(),
                                (cy + Math.sin(subStepAngle) * tickRadiusEnd).toFloat(), subTickPaint
                        )
                    }
                }
            }

            val canvasWidth = drawableWidth.toFloat()
            val canvasHeight = drawableHeight.toFloat()
            // The caption is centred across the full drawable width, at 82% of its height.
            val labelPositionY = canvasHeight * 0.82f
            subLabelPaint.textSize = canvasHeight * 0.072f
            drawCenteredText(drawingBufferCanvas, label, subLabelPaint, canvasWidth / 2,
                    labelPositionY)


            needsRedraw = false

            // The path is published only if it is convex; a non-convex path is logged as a
            // PathIsNotConvexException, and the previous outline stays.
            if (sizeChanged) {
                outlinePath.close()
                Timber.d("Outline path defined: %s", outlinePath)
                if (outlinePath.isConvex) {
                    invalidateOutline()
                } else {
                    Timber.e(PathIsNotConvexException(outlinePath))
                }
            }
        }

        canvas.drawBitmap(backBuffer!!, marginHorizontal, marginTop, null)

        // After this shift, the needle and text share the bitmap's coordinates, so gaugeBounds
        // applies unchanged.
        canvas.translate(marginHorizontal, marginTop)

        val bounds = gaugeBounds
        val cx = bounds.centerX()
        val cy = bounds.centerY()

        val needleLengthPx = drawableSize * 0.3f
        val needleWidthPx = drawableSize * 0.035f

        // The half-width is rounded down to whole pixels: size 300 gives 21 / 2 = 10, a hub 20 px
        // across.
        val hbw = (drawableSize * 0.07).toInt() / 2
        val r = RectF(cx - hbw, cy - hbw, cx + hbw, cy + hbw)
        canvas.drawOval(r, needlePaint)

        // draw needle
        val range = rangeTo - rangeFrom
        val clampedValue: Float = when {
            value < rangeFrom -> rangeFrom
            value > rangeTo -> rangeTo
            else -> value
        }
        // Clamping pins the needle to an end: 1120 on 900–1100 draws at 1100, which is 392
        // degrees.
        val needleValueAngle: Float = Math.toRadians((148 + (clampedValue - rangeFrom) * 244 / range).toDouble()).toFloat()
        needlePath.reset()
        // The needle is a triangle. Its two base corners sit needleWidthPx from the centre, 30
        // degrees either side of the needle direction; its tip sits needleLengthPx out. At size
        // 300 that is 10.5 and 90.
        needlePath.moveTo(
                (cx + (needleWidthPx * Math.cos(needleValueAngle + ANGLE_OFFSET))).toFloat(),
                (cy + (needleWidthPx * Math.sin(needleValueAngle + ANGLE_OFFSET))).toFloat()
        )
        needlePath.lineTo(
                (cx + (needleLengthPx * Math.cos(needleValueAngle.toDouble()))).toFloat(),
                (cy + (needleLengthPx * Math.sin(needleValueAngle.toDouble()))).toFloat()
        )
        needlePath.lineTo(
                (cx + (needleWidthPx * Math.cos(needleValueAngle - ANGLE_OFFSET))).toFloat(),
                (cy + (needleWidthPx * Math.sin(needleValueAngle - ANGLE_OFFSET))).toFloat()
        )
        needlePath.close()

        canvas.drawPath(needlePath, needlePaint)

        // draw value
        val canvasWidth = drawableWidth.toFloat()
        val canvasHeight = drawableHeight.toFloat()
        val valuePositionY = canvasHeight * 0.68f
        valuePaint.textSize = canvasHeight * 0.17f
        // valueDecimals of -1 formats the value with rangeFormat, which must then be non-null.
        val valueText = if (valueDecimals != -1) {
            String.format("%." + valueDecimals + "f", value)
        } else {
            String.format(rangeFormat!!, value)
        }
        drawCenteredText(canvas, valueText, valuePaint, canvasWidth / 2, valuePositionY)
    }

    /**
     * Centres the glyph box on (cx, cy). Ascent is negative and descent positive, so the baseline
     * is cy - (ascent + descent) / 2. For example, ascent -40 and descent 10 put the baseline at
     * cy + 15. The baseline is truncated to a whole pixel, and null text draws nothing.
     */
    fun drawCenteredText(canvas: Canvas, text: String?, textPaint: TextPaint, cx: Float, cy: Float) = when {
        text == null -> {/*nothing to do*/
        }
        else -> {
            val sx: Float = cx - textPaint.measureText(text) / 2

            // center the text vertically around cy
            val descent = textPaint.descent()
            val halfLabelHeight = (textPaint.ascent() + descent) / 2

            val sy: Float = (cy - halfLabelHeight).toInt().toFloat()
            canvas.drawText(text, sx, sy, textPaint)
        }
    }

    /**
     * Only the needle and value text change, because the bitmap is not marked for repainting.
     */
    fun setValue(value: Float) {
        this.value = value
        if (!initialized) {
            invalidate()
        }
    }

    companion object {

        /**
         * Half the angle between the needle's two base corners.
         */
        private val ANGLE_OFFSET = Math.toRadians(30.0)
    }
}
