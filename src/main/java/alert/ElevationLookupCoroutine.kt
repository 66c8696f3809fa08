/*
 * Runs the elevation lookup under a 30-second limit and, when it fails, publishes the saved places
 * list in an error state. The work itself is done by WorkerCoroutine. On any failure other than an
 * outside cancellation, the places are read back from the JSON preference, and a PlacesErrorState
 * replaces the repository's state value.
 */
package alert

import com.google.gson.Gson as JsonSerializer
import settings.Settings as PreferenceStore
import java.lang.reflect.Type
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.TimeoutCancellationException
import kotlin.coroutines.cancellation.CancellationException
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import store.PlacesStore.PlaceListTypeToken
import kotlin.time.Duration.Companion.seconds

class ElevationLookupCoroutine {
    suspend fun run(elevationRepository:ElevationRepository, placeInfo:PlaceInfo, apiKey:String){
        try {
            withTimeout(30.seconds) {
                WorkerCoroutine().run(elevationRepository, placeInfo, apiKey)
            }
        } catch (e: Throwable) {
            // A plain cancellation is rethrown so that cancelling the caller's scope still stops
            // it; the TimeoutCancellationException from withTimeout is handled like any other
            // failure.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            // On failure or timeout the stored places are published together with an error message.
            val currentObject = elevationRepository.state;
            val serializer = JsonSerializer();
            val type: Type = PlaceListTypeToken().getType();
            val stringValue = PreferenceStore.getString(R.string.preferences_key_my_places);
            val placesList: List<PlaceInfo> = if (stringValue.isBlank()) emptyList() else (serializer.fromJson(stringValue, type) as List<PlaceInfo>?) ?: emptyList()
            val elevationLookupProgress =
                PlacesErrorState(placesList, "Timeout while detecting altitude...");
            currentObject.value = elevationLookupProgress;
        }
    }
}
