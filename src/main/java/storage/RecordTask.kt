package storage

import androidx.room.util.performBlocking
import charts.ChartRegistry
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** Deletes the stored records taken at [time] (a reading removed from the readings table). */
class RecordTask(val time: Long, continuation: Continuation<*>?) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val dao = ChartRegistry.dataStore.database().timeSeriesDao()
        performBlocking(dao.db, false, true) { connection ->
            connection.prepare("DELETE FROM time_series_records WHERE time = ?").use { statement ->
                statement.bindLong(1, time)
                statement.step()
            }
        }
    }
}
