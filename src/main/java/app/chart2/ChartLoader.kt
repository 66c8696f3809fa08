/*
 * Turns the loaded series into one hellocharts chart in one pass. Readings become lines, the
 * lines' pressures give the Y range, and the X range ends at the current time. The axes and the
 * viewport are both built from these ranges.
 */
package app.chart2

import android.graphics.Color
import lecho.lib.hellocharts.model.Line
import lecho.lib.hellocharts.model.LineChartData
import lecho.lib.hellocharts.model.PointValue
import lecho.lib.hellocharts.model.Viewport
import lecho.lib.hellocharts.view.LineChartView
import net.garvotec.android.apps.barometer.model.ChartItem
import settings.SettingsRepository

object ChartLoader {
    /**
     * Loads the configured series of the configured time span into [view], one line per series in
     * its colour, with the readings that [settings] accepts; the axes come from the configuration's
     * generators and formatters, and the viewport shows the latest default viewport width.
     * [isStatic] leaves the chart without touch (a picture, as on a widget).
     */
    suspend fun load(
        view: LineChartView,
        configuration: ChartConfiguration,
        height: Int,
        settings: SettingsRepository,
        isStatic: Boolean
    ) {
        // Taken once, so the bottom axis and the viewport share the same right edge.
        val now = System.currentTimeMillis().toFloat()
        val series = ChartSeriesLoader(configuration).load()
        val lines = series.map { (name, values) ->
            val points = values.values.map { it as ChartItem }
                .filter { settings.accepts(it.placeCode) }
                .map { PointValue(it.gmtTime.toFloat(), it.pressureMilliBars) }
            Line(points)
                .setColor(configuration.series[name] ?: configuration.defaultSeriesColor)
                .setHasPoints(false)
                .setStrokeWidth(2)
        }
        val pressures = lines.flatMap { line -> line.values.map { it.y } }
        // With no points, both bounds fall back to 0f.
        val minY = pressures.minOrNull() ?: 0f
        val maxY = pressures.maxOrNull() ?: 0f
        // For example, a window of 21,600,000 ms (6 h) puts the left edge six hours before now.
        val left = now - configuration.defaultViewportWidthMillis

        // The labels follow the data's range, not the configured yMin and yMax.
        val leftAxis = configuration.leftAxisGenerator.getAxisValues(minY, maxY)
            .setFormatter(configuration.leftAxisFormatter)
            .setTextColor(configuration.leftAxisLabelsColor ?: Color.GRAY)
            .setLineColor(configuration.leftAxisColor ?: Color.GRAY)
            .setMaxLabelChars(configuration.lefAxisLabelMaxCharacters)
            .setHasLines(true)
        val bottomAxis = configuration.bottomAxisGenerator.getAxisValues(left, now)
            .setFormatter(configuration.bottomAxisFormatter)
            .setTextColor(configuration.bottomAxisLabelsColor ?: Color.GRAY)
            .setLineColor(configuration.bottomAxisColor ?: Color.GRAY)
            .setMaxLabelChars(configuration.bottomAxisLabelMaxCharacters)
        val data = LineChartData(lines)
        data.axisYLeft = leftAxis
        data.axisXBottom = bottomAxis
        view.isInteractive = !isStatic
        view.lineChartData = data

        // The viewport's Y bounds use the configured bound first, then the outermost axis label,
        // then the data extreme. With data from 1003 to 1017, labels from 1000 to 1020 and no
        // configured bounds, the viewport spans 1000 to 1020.
        val axisValues = leftAxis.values.map { it.value }
        val viewport = Viewport(
            left,
            configuration.yMax ?: axisValues.maxOrNull() ?: maxY,
            now,
            configuration.yMin ?: axisValues.minOrNull() ?: minY
        )
        // Because the maximum viewport equals the current one, the chart cannot be scrolled
        // outside this window.
        view.maximumViewport = viewport
        view.currentViewport = viewport
        view.minimumHeight = height
    }
}
