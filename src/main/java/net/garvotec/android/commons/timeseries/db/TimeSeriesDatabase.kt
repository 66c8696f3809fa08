package net.garvotec.android.commons.timeseries.db

import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import timeseriesdb.TimeSeriesDao

/**
 * Room supplies the concrete subclass that implements timeSeriesDao().
 */
abstract class TimeSeriesDatabase : RoomDatabase() {
    abstract fun timeSeriesDao(): TimeSeriesDao

    /** Starts the invalidation tracker on the opened connection (the open delegate calls it). */
    fun initialize(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
    }

    override fun clearAllTables() {
        performClear(false, "time_series_records")
    }
}
