package util

import alert.ChartDataCoroutine
import android.content.Context
import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.model.ChartItem

/** The stored "ap" readings that the readings table shows. */
object SourceDataRepository {

    /** Every stored reading, oldest first, read on the IO dispatcher. */
    suspend fun loadSourceData(): List<ChartItem> = withContext(Dispatchers.IO) {
        // The span back from now reaches time 0, so no stored reading is left out.
        ChartRegistry.dataStore.loadLast(System.currentTimeMillis(), "ap").values.map { it as ChartItem }
    }

    /** Deletes the reading taken at [timestamp] from the table screen [context]. */
    suspend fun deleteRecord(context: Context, timestamp: Long) {
        coroutineScope {
            ChartDataCoroutine(context, timestamp, 0).invoke(this)
        }
    }
}
