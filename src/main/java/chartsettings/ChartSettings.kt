package chartsettings

import android.content.Context
import android.text.format.DateUtils
import app.barometer.support.PressureAltitudeAxis
import app.charts.TimeFrame
import app.chart2.ChartConfiguration
import app.prefs.PrefsStore
import charts.AxisValuesProvider
import lecho.lib.hellocharts.formatter.SimpleAxisValueFormatter
import lecho.lib.hellocharts.model.Axis
import lecho.lib.hellocharts.model.AxisValue
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PressureUnit
import java.util.concurrent.TimeUnit

/**
 * The chart of one widget (or of the ongoing notification) as its settings under [widgetId] in
 * [store] give it: its series in the chart colour, its time frame, its title in the title colour
 * (which the axis labels share). The pressure axis is in millibars until the caller sets the
 * user's unit.
 */
fun chartConfiguration(widgetId: Int, store: PrefsStore): ChartConfiguration {
    val context = store.applicationContext
    val timeFrame = TimeFrame.valueOf(store.getStringRes(widgetId, R.string.widget_config_preference_key_time_frame))
    val chartColor = PrefsStore.getColor(store, widgetId, context.getString(R.string.widget_config_preference_key_chart_color))
    val titleColor = PrefsStore.getColor(store, widgetId, context.getString(R.string.widget_config_preference_key_chart_title_color))
    return ChartConfiguration(
        bottomAxisLabelsColor = titleColor,
        bottomAxisColor = titleColor,
        leftAxisLabelsColor = titleColor,
        leftAxisColor = titleColor,
        series = mapOf(store.getStringRes(widgetId, R.string.widget_config_preference_key_series) to chartColor),
        maxTimeDisplayedMillis = timeFrame.lengthMillis,
        defaultViewportWidthMillis = timeFrame.lengthMillis,
        bottomAxisFormatter = SimpleAxisValueFormatter(),
        topAxisFormatter = null,
        bottomAxisGenerator = TimeAxis(context, timeFrame.lengthMillis),
        topAxisGenerator = null,
        leftAxisGenerator = PressureAltitudeAxis(PressureUnit.MILLIBAR),
        leftAxisFormatter = SimpleAxisValueFormatter(),
        topAxisLineColor = null,
        topAxisLabelColor = null,
        defaultSeriesColor = chartColor,
        secondarySeriesColor = chartColor,
        chartTitle = store.getStringRes(widgetId, R.string.widget_config_preference_key_chart_title),
        chartTitleColor = titleColor,
        resourceProvider = null
    )
}

/** Four labelled times across the range: times of day up to a day, dates beyond. */
private class TimeAxis(private val context: Context, private val lengthMillis: Long) : AxisValuesProvider {
    override fun getAxisValues(minY: Float, maxY: Float): Axis {
        val flags = if (lengthMillis <= TimeUnit.DAYS.toMillis(1)) {
            DateUtils.FORMAT_SHOW_TIME
        } else {
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NUMERIC_DATE or DateUtils.FORMAT_NO_YEAR
        }
        val step = (maxY - minY) / 4
        val values = (0..4).map { minY + it * step }.map {
            AxisValue(it).setLabel(DateUtils.formatDateTime(context, it.toLong(), flags))
        }
        return Axis(values)
    }
}
