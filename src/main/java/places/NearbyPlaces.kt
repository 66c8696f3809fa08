package places

import android.location.Location
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import settings.Settings

/**
 * The code of the first saved place (in stored order) whose circle holds the location: closer
 * than half its diameter, by haversine distance on the Earth's mean radius. An empty string when
 * there is no location or no such place.
 */
fun findNearbyPlaceCode(location: Location?): String {
    if (location == null) return ""
    val json = Settings.getString(R.string.preferences_key_my_places)
    if (json.isBlank()) return ""
    val places: List<PlaceInfo> =
        Gson().fromJson(json, object : TypeToken<List<PlaceInfo>>() {}.type) ?: return ""
    for (place in places) {
        val placeLat = Math.toRadians(place.latitude)
        val currentLat = Math.toRadians(location.latitude)
        val sinHalfLat = Math.sin((placeLat - currentLat) * 0.5)
        val sinHalfLng = Math.sin((Math.toRadians(place.longitude) - Math.toRadians(location.longitude)) * 0.5)
        val term = Math.cos(currentLat) * Math.cos(placeLat) * sinHalfLng * sinHalfLng + sinHalfLat * sinHalfLat
        if (Math.asin(Math.sqrt(term)) * 2 * 6.371009E06 < place.diameterMeters / 2) {
            return place.placeCode
        }
    }
    return ""
}
