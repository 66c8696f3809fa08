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
        val unit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
        return unit.formatValue(context, displayedMillibars(context, item as ChartItem))
    }

    /** The reading's pressure in millibars, reduced to sea level when MSLP is on. */
    fun displayedMillibars(context: Context, chartItem: ChartItem): Float =
        if (Settings.getBoolean(R.string.preferences_key_display_mslp)) {
            PressureConverter.toSeaLevel(context, chartItem.placeCode, chartItem.pressureMilliBars)
        } else {
            chartItem.pressureMilliBars
        }
}
