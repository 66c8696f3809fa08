package charts

import app.db.DeleteOlderThan
import app.util2.DatabaseUtils

class ExpiredDataCleaner(private val cutoffMillis: Long) {


    /**
     * Requires ChartRegistry.dataStore to be assigned first, or the lateinit access throws.
     */
    suspend fun clean() {
        val database = ChartRegistry.dataStore.database()
        val hook = database.screenHolder()
        DatabaseUtils.runInTransaction(hook.db, false, true,
            DeleteOlderThan(1, cutoffMillis))

    }
}
