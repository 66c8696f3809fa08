package storage

import androidx.room.util.performBlocking
import charts.ChartRegistry
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation

/**
 * Kind 2: the time from which the next "ap" sample may be taken, a poll interval after the
 * latest stored one; null while nothing is stored.
 */
class NextPollTimestampLambda(val load: Any?, continuation: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val dao = ChartRegistry.dataStore.database().timeSeriesDao()
        val latest = performBlocking(dao.db, true, false) { connection ->
            connection.prepare("SELECT time FROM time_series_records WHERE series_code=? ORDER BY time DESC LIMIT 1").use { s ->
                s.bindText(1, "ap")
                if (s.step() && !s.isNull(0)) s.getLong(0) else null
            }
        }
        return latest?.plus(POLL_INTERVAL_MILLIS)
    }

    companion object {
        val POLL_INTERVAL_MILLIS = TimeUnit.MINUTES.toMillis(15)
    }
}
