package storage

import android.content.Context
import androidx.room.Room
import androidx.room.util.performBlocking
import app.ui.SchemaMigration
import app.ui.TimeSeriesQuery
import net.garvotec.android.commons.timeseries.db.TimeSeriesDatabase
import series.SeriesConfig
import seriesdef.SeriesDefinition

/**
 * The store of the registered series' readings: the time-series database (built on first use,
 * migrated from version 1) and each series' type, formatter and reader.
 */
class SeriesDataStore(val context: Context, series: Array<SeriesDefinition>) {

    val registrations: Map<String, SeriesConfig> =
        series.associate { it.name to SeriesConfig(it.type, it.formatter, it.reader) }

    private val database: TimeSeriesDatabase by lazy {
        Room.databaseBuilder(context, TimeSeriesDatabase::class.java, DATABASE_NAME)
            .addMigrations(SchemaMigration(1, 2))
            .build()
    }

    fun database(): TimeSeriesDatabase = database

    /** The values of series [name] recorded in the last [millis], oldest first, keyed by time. */
    fun loadLast(millis: Long, name: String): Map<Long, Any> {
        val dao = database.timeSeriesDao()
        val records = performBlocking(
            dao.db, true, false, TimeSeriesQuery(name, System.currentTimeMillis() - millis, dao)
        )
        val config = registrations.getValue(name)
        val values = LinkedHashMap<Long, Any>()
        for (record in records.sortedBy { it.itemId.time }) {
            values[record.itemId.time] = record.seriesType.extractFrom(record, config.extractorConfig)
        }
        return values
    }

    companion object {
        const val DATABASE_NAME = "time_series.db"
    }
}
