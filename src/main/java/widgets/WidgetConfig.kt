package widgets

import android.content.Context
import app.charts.TimeFrame
import app.intents.TimeFrameKind
import app.widgets.BaseWidgetPreferencesFragment
import intents.IntentTargets

/**
 * The settings of a widget that shows one value: no time frame; its XML, series and the screens
 * whose display it follows are given by the subclass.
 */
abstract class WidgetConfig : BaseWidgetPreferencesFragment() {
    abstract fun preferencesXml(): Int

    abstract fun intentSources(): List<IntentTargets>

    /** Whether the widget applies on a device of the given configuration. */
    abstract fun contextFilter(): (Context) -> Boolean

    abstract fun annotationTypes(): List<String>

    override fun getPreferencesXml(): Int = preferencesXml()

    override fun getPreviewMapper(): (Map<String, CharSequence>) -> CharSequence = { it.values.joinToString() }

    override fun getSeriesKeys(): List<String> = annotationTypes()

    override fun getTimeFrameOptions(): List<TimeFrameKind> = emptyList()

    override fun getTimeFrameValues(): Array<TimeFrame> = TimeFrame.values()
}
