/*
 * Fills in missing altitudes of the saved places while the progress dialog shows. runInBackground
 * reads the places list as JSON from preferences and passes each place with a negative altitude to
 * ElevationFetcher along with the normalized key. It then writes the list back and clears
 * ServiceNotificationHelper.cache. An error from that work arrives in onBackgroundError, which
 * shows a message dialog with this fragment set as its listener; both listener callbacks do
 * nothing.
 */
package app.alerts.ui

import alert.ElevationFetcher
import app.barometer.support.ServiceNotificationHelper
import app.defaults.StringChecks
import app.dialog.gauge.GaugeDialogListener
import app.dialog.gauge.HeaderTable
import com.google.gson.reflect.TypeToken
import json.JsonSerializer
import keys.PriceFormatter
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import prefs.PreferenceStore

class MyPlacesAltitudeDialog : ProgressTaskDialogFragment<Any>(),
    GaugeDialogListener {

  companion object {
    const val REQUEST_CODE = 0
  }

  override fun onDialogDismiss() {
    // Nothing to do
  }

  override fun onDialogButton(which: Int) {
    // Nothing to do
  }

  override fun runInBackground() {
    val context = requireContext()
    val serializer = JsonSerializer()
    val type = object : TypeToken<List<PlaceInfo>>() {}.type

    val placesJson = PreferenceStore.getString(
        R.string.preferences_key_my_places
    )

    // An empty string and a null parse result both give an empty list, so nothing is fetched.
    var places: MutableList<PlaceInfo> = if (StringChecks.isEmpty(placesJson)) {
      mutableListOf()
    } else serializer.fromJson<MutableList<PlaceInfo>>(
        placesJson, type
    ) ?: mutableListOf()

    val newPlaces: MutableList<PlaceInfo> = mutableListOf()
    // Each place is added once, in its original order, whether fetched or not. If a fetch throws,
    // the write below is never reached and the stored list stays unchanged.
    places.forEach { place ->
      if (place.altitudeMeters < 0) {
        val key = PriceFormatter.normalizeKey(context.getString(R.string.places_api_key))
        ElevationFetcher.fetchAltitude(place, key)
        newPlaces.add(place)
      } else {
        newPlaces.add(place)
      }
    }
    val placesSerializer = JsonSerializer()
    val newPlacesJson = placesSerializer.toJson(newPlaces)
    PreferenceStore.putString(R.string.preferences_key_my_places, newPlacesJson)
    ServiceNotificationHelper.cache = null
  }

  override fun onBackgroundError(throwable: Throwable) {
    val c = HeaderTable()
    // These two fields receive the error message string resource and the platform OK string.
    c.maxDynamicTableByteCount = R.string.dialog_my_places_altitude_detection_error
    c.headerCount = android.R.string.ok
    c.headerList = this
    c.source = 0
    HeaderTable.showDialog(c, this.requireFragmentManager())
  }
}
