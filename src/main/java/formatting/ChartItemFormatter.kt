package formatting

import android.content.Context
import charts.PressureConverter
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings

object ChartItemFormatter {
    /** The reading's pressure in the user's unit, reduced to sea level when MSLP is on. */
    fun formatValue(context: Context, item: Any): String {
        val chartItem = item as ChartItem
        val pressure = if (Settings.getBoolean(R.string.preferences_key_display_mslp)) {
            PressureConverter.toSeaLevel(context, chartItem.placeCode, chartItem.pressureMilliBars)
        } else {
            chartItem.pressureMilliBars
        }
        val unit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
        return unit.formatValue(context, pressure)
    }
}
