/*
 * A suspendable task whose mode picks one of two jobs. Mode 0 prepares a table view activity and
 * then runs a record task for the stored time on the IO dispatcher. Any other mode takes an array
 * of name/value pairs and looks up each name's series type. For series that have a reader, it
 * works out a pressure trend from recent readings. It then turns the values into time-series rows
 * stamped with the stored time, writes them in one blocking database call, and finally hands the
 * series names to a main-thread task.
 */
package alert

import androidx.room.util.performBlocking
import database.DaoOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import galtarex.Logger2
import app.barometer.support.TimeUtils
import net.garvotec.android.apps.barometer.activity.TableViewActivity
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.Trend
import app.ui.ItemId
import app.ui.TimeSeriesRecord
import series.SeriesType
import services.ActivityHelper
import storage.RecordTask
import charts.ChartRegistry
import tasks.MainThreadTask
import java.util.concurrent.TimeUnit

class ChartDataCoroutine(
    @JvmField val subject: Any?,
    @JvmField val time: Long,
    @JvmField val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                ActivityHelper.prepare(subject as TableViewActivity)
                // The activity is prepared on the caller's context first; only the record task
                // moves to the IO dispatcher.
                withContext(Dispatchers.IO, RecordTask(time, null))
            }
            else -> {
                // The subject must be an array of pairs whose first element is a String, or the
                // casts throw ClassCastException.
                val pairs = subject as Array<Pair<*, *>>
                Logger2.debug("adding following records: %s", *pairs)
                val names = ArrayList<String>(pairs.size)
                for (pair in pairs) {
                    names.add(pair.first as String)
                }
                val records = ArrayList<Triple<String, Any, Any?>>(pairs.size)
                for (pair in pairs) {
                    val name = pair.first as String
                    val value = pair.second
                    // Every record is built before anything is written, so one unregistered name
                    // aborts the whole batch with nothing stored.
                    val type: Any = ChartRegistry.seriesTypes[name]
                        ?: throw IllegalArgumentException("Series configuration inconsistency")
                    records.add(Triple(name, type, value))
                }
                for (record in records) {
                    val name = record.first
                    val value = record.third
                    // Only series with a reader get a trend, and for them the value must be a
                    // ChartItem.
                    if (ChartRegistry.seriesReaders[name] != null) {
                        // Loads this series' entries from the last 10 hours, which always covers
                        // the 3 to 5 hour window checked below.
                        val recent = ChartRegistry.dataStore.loadLast(TimeUnit.HOURS.toMillis(10L), name)
                        val item = value as ChartItem
                        val items = recent.entries.map { it.value as ChartItem }
                        val gmtTime = item.gmtTime
                        // The trend compares with the latest reading at the same place taken 3 to 5 hours earlier.
                        var trend = Trend.UNDEFINED
                        // The scan runs from the last entry backwards and stops at the first entry
                        // that fits, so which reading is used depends on the order loadLast
                        // returns.
                        for (index in items.indices.reversed()) {
                            val previous = items[index]
                            val samePlace = TimeUtils.equalsNullSafe(previous.placeCode, item.placeCode)
                            // 10800000 ms is 3 hours and 18000000 ms is 5 hours, and both bounds
                            // are strict. For example, an item taken at 12:00 only matches
                            // readings strictly between 07:00 and 09:00.
                            val olderThanThreeHours = previous.gmtTime < gmtTime - 10800000L
                            val newerThanFiveHours = previous.gmtTime > gmtTime - 18000000L
                            if (samePlace && olderThanThreeHours && newerThanFiveHours) {
                                // A difference of +2.0 gives RISING_RAPIDLY and +1.0 gives STEADY.
                                // A difference of -1.0 gives FALLING_SLOWLY and -2.0 gives
                                // FALLING_RAPIDLY, so the bands are not symmetric.
                                val difference = item.pressureMilliBars - previous.pressureMilliBars
                                trend = when {
                                    difference >= 2.0f -> Trend.RISING_RAPIDLY
                                    difference > 1.0f -> Trend.RISING_SLOWLY
                                    difference > -1.0f -> Trend.STEADY
                                    difference > -2.0f -> Trend.FALLING_SLOWLY
                                    else -> Trend.FALLING_RAPIDLY
                                }
                                break
                            }
                        }
                        Logger2.info("Calculated trend %s", trend)
                        // The trend is set on the same object that is stored as the record's
                        // value, so the injectTo call below sees it.
                        item.trend = trend
                    }
                }
                val dataStore = ChartRegistry.dataStore
                val dao = dataStore.database().timeSeriesDao()
                val entities = ArrayList<TimeSeriesRecord>()
                for (record in records) {
                    val name = record.first
                    val type = record.second as SeriesType
                    val value = record.third
                    // Every row is keyed by the coroutine's time plus the series name, so all
                    // pairs in one call share a timestamp.
                    val entity = TimeSeriesRecord(
                        ItemId(time, name), type, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null
                    )
                    val config = dataStore.registrations[name]
                    val format = config?.format
                    // A null value in any pair throws NullPointerException here.
                    type.injectTo(entity, value!!, format)
                    // Rows for which injectTo filled neither a float nor an int value are dropped.
                    if (entity.floatVal != null || entity.intVal != null) {
                        entities.add(entity)
                    }
                }
                performBlocking(dao.db, false, true, DaoOperation(8, dao, entities))
                // This runs only after the blocking write returns, and it receives every input
                // name, including names whose rows were dropped.
                withContext(Dispatchers.Main, MainThreadTask(names, null, 4))
            }
        }
    }

}
