/*
 * Failure variant of PlacesState that carries the place list plus an error message, with a compact
 * toString.
 */
package alert

import net.garvotec.android.apps.barometer.model.PlaceInfo

internal data class PlacesErrorState(
    override val places: List<PlaceInfo>, val errorMessage: String
) : PlacesState(),
    Provider<PlaceInfo> {

    override fun toString(): String = "Error(places=$places, errorMessage=$errorMessage)"
}
