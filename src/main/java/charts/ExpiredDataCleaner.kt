/*
 * Deletes stored time-series records older than cutoffMillis by running DeleteOlderThan as a
 * blocking write transaction on the database behind ChartRegistry's data store.
 */
package charts

import androidx.room.util.performBlocking
import app.db.DeleteOlderThan

class ExpiredDataCleaner(private val cutoffMillis: Long) {


    suspend fun clean() {
        val database = ChartRegistry.dataStore.database()
        val hook = database.timeSeriesDao()
        performBlocking(hook.db, false, true,
            DeleteOlderThan(1, cutoffMillis))

    }
}
