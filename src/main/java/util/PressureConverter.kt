package util

import android.content.Context
import com.google.gson.Gson
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import settings.Settings
import store.PlacesStore
import kotlin.math.pow

object PressureConverter {

    /**
     * Reduces a reading in millibars to mean sea level with the barometric formula, at the
     * altitude (meters) of the My Place [placeCode] when My Places are on and that place's
     * altitude is known, else at [altitude]; [temperature] is the station temperature in °C.
     */
    @JvmStatic
    fun toSeaLevelPressure(
        context: Context,
        placeCode: String?,
        pressure: Float,
        myPlacesEnabled: Boolean,
        altitude: Float,
        temperature: Float
    ): Float {
        val placeAltitude = if (myPlacesEnabled && !placeCode.isNullOrEmpty()) {
            savedPlaces().firstOrNull { it.placeCode == placeCode }?.altitudeMeters?.takeIf { it >= 0 }
        } else {
            null
        }
        val height = placeAltitude ?: altitude.toDouble()
        val lapse = 0.0065 * height
        return (pressure * (1 - lapse / (temperature + lapse + 273.15)).pow(-5.257)).toFloat()
    }

    private fun savedPlaces(): List<PlaceInfo> {
        val json = Settings.getString(R.string.preferences_key_my_places)
        if (json.isBlank()) return emptyList()
        return Gson().fromJson<List<PlaceInfo>>(json, PlacesStore.PlaceListTypeToken().type) ?: emptyList()
    }
}
