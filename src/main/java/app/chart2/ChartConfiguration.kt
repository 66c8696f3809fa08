package app.chart2

import charts.AxisValuesProvider
import lecho.lib.hellocharts.formatter.AxisValueFormatter
import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter
import valueprovider.ResourceProvider

/**
 * Chart configuration.
 *
 * @property bottomAxisLabelsColor The color for the labels of chart's bottom axis.
 * @property bottomAxisColor The color of axis's line on the chart's bottom axis.
 * @property bottomAxisLabelMaxCharacters Maximum number of characters on bottom axis.
 * @property leftAxisLabelsColor The color for the labels of chart's left axis.
 * @property leftAxisColor The color of axis's line on the chart's left axis.
 * @property lefAxisLabelMaxCharacters Maximum number of characters on left axis.
 * @property series Series we are supposed to display on the chart. The map of series name and color.
 * @property maxTimeDisplayedMillis Maximum time window [in milliseconds] we request data for.
 * @property defaultViewportWidthMillis Initial default viewport width [in milliseconds].
 * @property yMin Minimum value [on Y-axis] to be show on left axis.
 * @property yMax Maximum value [on Y-axis] to be show on left axis.
 * @property bottomAxisFormatter Specifies the formatting of labels on the bottom axis.
 * @property topAxisFormatter Specifies the formatting of labels on the top axis.
 * @property bottomAxisGenerator Algorithm used to generate positions of labels on the bottom axis.
 * @property topAxisGenerator Algorithm used to generate positions of labels on the top axis.
 * @property leftAxisGenerator Algorithm used to generate positions of labels on the left axis.
 * @property leftAxisFormatter Specifies the formatting of value labels on the left axis.
 * @property topAxisLineColor The color of axis's line on the chart's top axis.
 * @property topAxisLabelColor The color for the labels of chart's top axis.
 * @property defaultSeriesColor Default series color.
 * @property secondarySeriesColor Secondary series color.
 * @property chartTitle Title of the chart.
 * @property chartTitleColor Title text color.
 * @property resourceProvider The app's resources, from which the chart takes its text sizes.
 */
data class ChartConfiguration(
    val bottomAxisLabelsColor: Int?,
    val bottomAxisColor: Int?,
    val bottomAxisLabelMaxCharacters: Int = 4,
    val leftAxisLabelsColor: Int?,
    val leftAxisColor: Int?,
    val lefAxisLabelMaxCharacters: Int = 8,
    val series: Map<String, Int>,
    val maxTimeDisplayedMillis: Long,
    val defaultViewportWidthMillis: Long,
    val yMin: Float? = null,
    val yMax: Float? = null,
    val bottomAxisFormatter: AxisValueFormatter,
    val topAxisFormatter: AxisValueFormatter?,
    val bottomAxisGenerator: AxisValuesProvider,
    val topAxisGenerator: AxisValuesProvider?,
    val leftAxisGenerator: AxisValuesProvider,
    val leftAxisFormatter: SimpleAxisValueFormatter,
    val topAxisLineColor: Int?,
    val topAxisLabelColor: Int?,
    val defaultSeriesColor: Int,
    val secondarySeriesColor: Int,
    val chartTitle: String,
    val chartTitleColor: Int,
    val resourceProvider: ResourceProvider?
)
