/*
 * Loaded variant of PlacesState that carries the place list and prints it compactly.
 */
package alert

import net.garvotec.android.apps.barometer.model.PlaceInfo

internal data class PlacesLoadedState(
    override val places: List<PlaceInfo>
) : PlacesState(), Provider<PlaceInfo> {

    override fun toString(): String = "Loaded(places=$places)"
}
