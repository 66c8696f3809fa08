/*
 * Turns one stored record back into a ChartItem by reading the same columns that
 * DefaultSeriesFormatter writes.
 */
package appconfig

import app.ui.TimeSeriesRecord
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.Trend
import series.SeriesReader

/** Reads an "ap" record back into the ChartItem that DefaultSeriesFormatter stored. */
object DefaultSeriesReader : SeriesReader {
    /**
     * Null columns fall back: pressure 0, intVal 0, int1Val NO_MEASURED_ALTITUDE, trend UNDEFINED;
     * a stored trend name that Trend lacks makes valueOf throw.
     */
    override fun read(record: TimeSeriesRecord): Any =
        ChartItem(
            record.itemId.time,
            record.floatVal ?: 0f,
            sensor = record.string1Val,
            sensorId = record.intVal ?: 0,
            accuracy = record.int1Val ?: ChartItem.NO_MEASURED_ALTITUDE
        ).also { item ->
            item.trend = record.string2Val?.let { Trend.valueOf(it) } ?: Trend.UNDEFINED
        }
}
