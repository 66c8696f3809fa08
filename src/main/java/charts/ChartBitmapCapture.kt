/*
 * Renders a chart offscreen into a bitmap. A LineChartView is built on the application context,
 * filled by ChartLoader and drawn into an ARGB_8888 bitmap. If the loaded view has no positive
 * measured size, it is measured from its layout params, or from WRAP_CONTENT when it has none. Any
 * side still not positive then falls back to the requested width or height. Otherwise the view's
 * current bounds set the bitmap size.
 */
package charts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import galtarex.Logger2
import app.chart2.ChartConfiguration
import app.chart2.ChartLoader
import lecho.lib.hellocharts.view.LineChartView
import settings.SettingsRepository

class ChartBitmapCapture(
    private val context: Context,
    private val width: Int,
    private val height: Int,
    private val chartData: ChartConfiguration,
    private val chartSettings: SettingsRepository
) {

    suspend fun capture(): Bitmap {
        val view = LineChartView(context.applicationContext, null, 0)
        ChartLoader.load(view, chartData, height, chartSettings, true)
        Logger2.debug("Creating chart bitmap of size %d x %s", width, height)
        val fallbackWidth = width
        val fallbackHeight = height
        // If either measured side is zero or negative, the view is measured and sized here before
        // drawing.
        if (view.measuredHeight <= 0 || view.measuredWidth <= 0) {
            Logger2.debug(
                "Measured dimensions are non positive (%d, %d), calculating dimension",
                view.measuredWidth,
                view.measuredHeight
            )

            val layoutParams = view.layoutParams
            if (layoutParams != null) {
                view.measure(
                    layoutParams.width,
                    layoutParams.height
                )
            } else {
                view.measure(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }

            val measuredWidth = view.measuredWidth
            val measuredHeight = view.measuredHeight
            // Example: measuring yields 0 x 300 with a requested 800 x 400, giving an 800 x 300
            // bitmap.
            val targetWidth = if (measuredWidth > 0) measuredWidth else fallbackWidth
            val targetHeight = if (measuredHeight > 0) measuredHeight else fallbackHeight
            Logger2.debug(
                "Calculated bitmap size is %d x %d (%d,%d ... %d, %d)",
                targetWidth,
                targetHeight,
                measuredWidth,
                measuredHeight,
                fallbackWidth,
                fallbackHeight
            )
            val bitmap = Bitmap.createBitmap(
                targetWidth,
                targetHeight,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            // The layout runs before the draw so the chart's bounds match the bitmap it draws
            // into.
            view.layout(0, 0, targetWidth, targetHeight)
            view.draw(canvas)
            return bitmap
        } else {
            // already measured, no measure needed
            val viewWidth = view.width
            val viewHeight = view.height
            Logger2.debug("Dumping into bitmap of size %d x %d", viewWidth, viewHeight)
            // The size follows the view's laid-out width and height, not the requested width and
            // height.
            val bitmap = Bitmap.createBitmap(
                viewWidth,
                viewHeight,
                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bitmap)
            view.layout(
                view.left, view.top, view.right,
                view.bottom
            )
            view.draw(canvas)
            return bitmap
        }

    }
}
