package settings

import app.charts.TimeFrame
import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.model.ChartItem

/**
 * Which readings a chart shows: those taken at [placeCode], or all of them when it is null.
 */
class SettingsRepository(val placeCode: String?) {

    /** Whether a reading taken at [itemPlaceCode] is shown. */
    fun accepts(itemPlaceCode: String?): Boolean = placeCode == null || placeCode == itemPlaceCode

    companion object {
        /** The latest reading of [series] taken in the last [millis], or null when there is none. */
        suspend fun getLatestItem(series: String, millis: Long): ChartItem? = withContext(Dispatchers.IO) {
            ChartRegistry.dataStore.loadLast(millis, series).values.lastOrNull() as ChartItem?
        }

        /**
         * With My Places on, the chart shows the readings taken at the place of the latest reading
         * of the time frame (by its name); otherwise all readings.
         */
        suspend fun fetchPlaceCode(isMyPlacesEnabled: Boolean, timeFrame: String): SettingsRepository {
            if (!isMyPlacesEnabled) {
                return SettingsRepository(null)
            }
            val latest = getLatestItem("ap", TimeFrame.valueOf(timeFrame).lengthMillis)
            return SettingsRepository(latest?.placeCode)
        }
    }
}
