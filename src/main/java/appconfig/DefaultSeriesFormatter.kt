package appconfig

import app.ui.TimeSeriesRecord
import net.garvotec.android.apps.barometer.model.ChartItem
import series.SeriesFormatter

/**
 * Stores an "ap" ChartItem: the pressure in float_val, the place code in char_val_1, the location's
 * altitude in int_val, the measured altitude in int_val_1 and the trend's name in char_val_2.
 */
object DefaultSeriesFormatter : SeriesFormatter {
    override fun format(value: Any, record: TimeSeriesRecord) {
        val item = value as ChartItem
        record.floatVal = item.pressureMilliBars
        record.intVal = item.altitude
        record.int1Val = item.measuredAltitude
        record.string2Val = item.trend.name
        record.string1Val = item.placeCode
    }
}
