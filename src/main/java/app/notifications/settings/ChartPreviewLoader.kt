package app.notifications.settings

import android.content.Context
import android.text.format.DateUtils
import charts.ChartRegistry
import formatting.ChartItemFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.Constants
import bm.WidgetUpdater
import app.alerts.RecentRecord

/**
 * Coroutine body: kind 0 runs its work on the main dispatcher, any other kind
 * loads the latest chart item and turns it into a [RecentRecord].
 */
class ChartPreviewLoader(
    val kind: Int,
    val context: Context
) : suspend (CoroutineScope) -> Any {

    /**
     * Kind 0 refreshes widgets on the main thread and yields Unit. Other kinds read the latest
     * "ap" item on IO and return a record of label and time of day.
     */
    override suspend operator fun invoke(scope: CoroutineScope): Any = when (kind) {
        0 -> {
            withContext(Dispatchers.Main) {
                WidgetUpdater.updateWidgets(context, *Constants.ALL_WIDGET_CLASSES)
            }
            Unit
        }

        else -> {
            val item = withContext(Dispatchers.IO) {
                ChartRegistry.getValue("ap") as ChartItem?
            }
            if (item != null) {
                RecentRecord(
                    ChartItemFormatter.formatValue(context, item),
                    DateUtils.formatDateTime(
                        context,
                        item.gmtTime,
                        DateUtils.FORMAT_SHOW_TIME
                    )
                )
            } else {
                // With no stored item, both fields are null rather than placeholder text.
                RecentRecord(null, null)
            }
        }
    }

    /** The size in pixels of the chart picture of the ongoing notification. */
    object ChartConstants {
        const val width = 800
        const val height = 400
    }
}
