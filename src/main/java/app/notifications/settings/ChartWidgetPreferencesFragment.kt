/*
 * Configures the chart widget's settings screen for its base fragment: layout, one series key,
 * chart and common time-frame kinds, all TimeFrame values, and a preview text mapper.
 */
package app.notifications.settings

import app.charts.TimeFrame
import app.intents.TimeFrameKind
import app.widgets.BaseWidgetPreferencesFragment
import net.garvotec.android.apps.barometer.R

class ChartWidgetPreferencesFragment : BaseWidgetPreferencesFragment() {
    /**
     * Maps {a=1, b=2} to "a: 1 - b: 2"; an empty map yields an empty string.
     */
    private val previewMapper: (Map<String, CharSequence>) -> CharSequence =
        { it.entries.joinToString(" - ") { (key, value) ->
            "$key: $value"
        } }

    override fun getPreferencesXml() = R.xml.widget_preferences_chart

    override fun getPreviewMapper(): ((Map<String, CharSequence>) -> CharSequence) = previewMapper

    override fun getSeriesKeys() = listOf("ap")

    override fun getTimeFrameOptions() = listOf(TimeFrameKind.CHART, TimeFrameKind.COMMON)

    override fun getTimeFrameValues() = TimeFrame.values()
}
