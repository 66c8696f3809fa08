package alert

import net.garvotec.android.apps.barometer.model.PlaceInfo

/** What the My Places list shows: the saved places (PlacesLoadedState), or them with an error (PlacesErrorState). */
abstract class PlacesState : Provider<PlaceInfo>
