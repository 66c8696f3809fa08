package alert

import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import settings.Settings
import store.PlacesStore

/**
 * Looks up the altitude of [placeInfo] off the main thread (ElevationFetcher sets it), then
 * publishes the saved places. A failure is thrown to the caller.
 */
internal class WorkerCoroutine {
    suspend fun run(elevationRepository: ElevationRepository, placeInfo: PlaceInfo, apiKey: String) {
        withContext(Dispatchers.IO) {
            ElevationFetcher.fetch(placeInfo, apiKey)
        }
        val stringValue = Settings.getString(R.string.preferences_key_my_places)
        val places: List<PlaceInfo> = if (stringValue.isBlank()) emptyList()
        else Gson().fromJson(stringValue, PlacesStore.PlaceListTypeToken().type) ?: emptyList()
        elevationRepository.state.value = PlacesLoadedState(places)
    }
}
