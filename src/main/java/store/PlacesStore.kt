package store

import com.google.gson.reflect.TypeToken
import net.garvotec.android.apps.barometer.model.PlaceInfo

/** The saved My Places, kept as JSON in preferences_key_my_places. */
object PlacesStore {
    /** The Gson type of the stored list. */
    class PlaceListTypeToken : TypeToken<List<PlaceInfo>>()
}
