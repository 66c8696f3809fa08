package charts

import android.content.Context
import app.barometer.support.ServiceNotificationHelper
import net.garvotec.android.apps.barometer.R
import settings.Settings
import kotlin.math.pow

object PressureConverter {
    /**
     * The mean sea level pressure of a reading taken at [placeCode]: reduced with the altitude of
     * that My Place when it has one, else with the altitude and temperature in the settings.
     */
    fun toSeaLevel(context: Context, placeCode: String?, pressureInMbar: Float): Float {
        val place = ServiceNotificationHelper.loadPlaces().firstOrNull { it.placeCode == placeCode }
        val altitude = if (place != null && place.altitudeMeters >= 0) {
            place.altitudeMeters.toFloat()
        } else {
            Settings.getFloat(R.string.preferences_key_altitude)
        }
        val temperature = Settings.getFloat(R.string.preferences_key_temperature)
        val lapse = 0.0065f * altitude
        return pressureInMbar * (1f - lapse / (temperature + lapse + 273.15f)).pow(-5.257f)
    }
}
