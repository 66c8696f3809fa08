package units

import android.content.Context
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings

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
     * reduced to sea level (util.PressureConverter) when display_mslp is on, the reading itself
     * otherwise.
     */
    @JvmStatic
    fun convert(context: Context, placeCode: String?, millibars: Float): Float =
        if (Settings.getBoolean(R.string.preferences_key_display_mslp)) {
            util.PressureConverter.toSeaLevelPressure(
                context, placeCode, millibars,
                Settings.getBoolean(R.string.preferences_key_my_places_enabled),
                Settings.getFloat(R.string.preferences_key_altitude),
                Settings.getFloat(R.string.preferences_key_temperature)
            )
        } else {
            millibars
        }
}
