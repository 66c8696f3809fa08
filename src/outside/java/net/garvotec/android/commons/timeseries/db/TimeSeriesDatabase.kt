package net.garvotec.android.commons.timeseries.db

import androidx.room.RoomDatabase
import timeseriesdb.TimeSeriesDao

/**
 * Room supplies the concrete subclass that implements timeSeriesDao().
 */
abstract class TimeSeriesDatabase : RoomDatabase() {
    abstract fun timeSeriesDao(): TimeSeriesDao
}
