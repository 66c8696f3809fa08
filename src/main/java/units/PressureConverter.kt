package units

import android.content.Context
import com.google.gson.Gson
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings
import store.PlacesStore

/** Converts values between the units the value dialogs show and store. */
object PressureConverter {
    /**
     * [value] given in [from] as a value in [to]: metres and feet ("M", "FT"), degrees Celsius
     * and Fahrenheit ("C", "F"), and millibars ("MILLIBAR") and any other PressureUnit by name. A
     * null value stays null; the same unit on both sides leaves the value as it is.
     */
    @JvmStatic
    fun convert(value: Float?, from: String, to: String): Float? {
        if (value == null || from == to) return value
        return when {
            from == "M" && to == "FT" -> value * 3.28084f
            from == "FT" && to == "M" -> value / 3.28084f
            from == "C" && to == "F" -> value * 1.8f + 32.0f
            from == "F" && to == "C" -> (value - 32.0f) / 1.8f
            from == "MILLIBAR" -> PressureUnit.valueOf(to).convertFromMillibars(value)
            to == "MILLIBAR" -> PressureUnit.valueOf(from).convertToMillibars(value)
            else -> throw UnsupportedOperationException("Conversion from $from to $to is not supported")
        }
    }

    /** Fails unless the value dialog answered in the [expected] unit. */
    @JvmStatic
    fun requireUnit(unit: String, expected: String) {
        require(unit == expected) { "Expected a value in $expected, got $unit" }
    }

    /**
     * A reading of [millibars] at [placeCode] as the user chose to see pressures, in millibars:
     * reduced to sea level when display_mslp is on, with the altitude of the My Place the reading
     * was taken at (when My Places are on and its altitude is known), otherwise the altitude
     * setting, and the temperature setting; the reading itself otherwise.
     */
    @JvmStatic
    fun convert(context: Context, placeCode: String?, millibars: Float): Float {
        if (!Settings.getBoolean(R.string.preferences_key_display_mslp)) return millibars
        var altitude = Settings.getFloat(R.string.preferences_key_altitude).toDouble()
        if (!placeCode.isNullOrEmpty() && Settings.getBoolean(R.string.preferences_key_my_places_enabled)) {
            val places: List<PlaceInfo>? =
                Gson().fromJson(Settings.getString(R.string.preferences_key_my_places), PlacesStore.PlaceListTypeToken().type)
            val place = places?.firstOrNull { it.placeCode == placeCode }
            if (place != null && place.altitudeMeters >= 0) altitude = place.altitudeMeters
        }
        val temperature = Settings.getFloat(R.string.preferences_key_temperature).toDouble()
        val term = 0.0065 * altitude / (temperature + 0.0065 * altitude + 273.15)
        return (millibars * Math.pow(1.0 - term, -5.257)).toFloat()
    }
}
