package net.garvotec.android.apps.barometer.model

/**
 * A saved My Place, stored as JSON in preferences_key_my_places: name, short code, centre,
 * size (the diameter of the circle it covers) and altitude (below 0 when not known yet).
 */
data class PlaceInfo(
    var name: String? = null,
    var placeCode: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var diameterMeters: Int = 0,
    var altitudeMeters: Double = -1.0,
)
