package alert

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The state of an altitude lookup: null while it runs, then the saved places (PlacesLoadedState),
 * or the saved places with the error (PlacesErrorState).
 */
class ElevationRepository {
    val state = MutableStateFlow<PlacesState?>(null)
}
