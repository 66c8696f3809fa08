package utils

import net.garvotec.android.apps.barometer.model.PlaceInfo

/**
 * A cache of the saved places (preferences_key_my_places). Whoever stores a new list sets
 * [placeInfos] to null, so that no reader keeps the old one.
 */
object PlaceStorage {
    @JvmStatic
    var placeInfos: List<PlaceInfo>? = null
}
