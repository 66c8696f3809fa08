/*
 * Loads the stored "ap" chart series on the IO dispatcher and copies its values, in the lookup's
 * iteration order, into a new list of ChartItem.
 */
package app.barometer.support

import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.model.ChartItem
import java.util.concurrent.TimeUnit

/**
 * Utility class that loads the stored chart items.
 */
object ChartDataLoader {
    private val RETENTION_MILLIS: Long = TimeUnit.DAYS.toMillis(30)

    suspend fun loadChartItems(): ArrayList<ChartItem> {
        val dataStoreLookup = withContext(Dispatchers.IO) {
            ChartRegistry.loadSeries("ap", RETENTION_MILLIS)
        }
        val listOfChartItems: ArrayList<ChartItem> = ArrayList(dataStoreLookup.size)
        // The keys are dropped, and any value that is not a ChartItem makes the cast throw
        // ClassCastException.
        dataStoreLookup.forEach { (_, entry) ->
            listOfChartItems.add(entry as ChartItem)
        }
        return listOfChartItems
    }
}
