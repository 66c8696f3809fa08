package services

import android.content.Context
import charts.ChartRegistry
import net.garvotec.android.commons.timeseries.db.TimeSeriesDatabase

object ActivityHelper {

    /**
     * Readies the time-series database for work that the screen [context] starts on it: the
     * database of the series registry, built on first use.
     */
    fun prepare(context: Context): TimeSeriesDatabase = ChartRegistry.dataStore.database()
}
