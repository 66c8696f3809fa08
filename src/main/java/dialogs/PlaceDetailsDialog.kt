package dialogs

import alert.ElevationException
import alert.ElevationRepository
import alert.PlacesErrorState
import android.app.Dialog
import android.app.ProgressDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PlaceInfo
import utils.AltitudeDetector

/**
 * Shown while the altitude of a newly picked place (argument [KEY_PLACE]) is looked up: a
 * spinner that can't be cancelled. Then the hosting activity, a [Listener], gets the place with
 * its altitude (addPlace) or the failure (onAltitudeDetectionFailed).
 */
class PlaceDetailsDialog : DialogFragment() {

    interface Listener {
        fun addPlace(placeInfo: PlaceInfo)

        fun onAltitudeDetectionFailed(placeInfo: PlaceInfo, e: Throwable)

        fun requestLocationPermission(requestCode: Int)

        fun onPermissionsDismissed(requestCode: Int)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
        val place = requireArguments().getParcelable<PlaceInfo>(KEY_PLACE)
            ?: throw IllegalArgumentException("Place is mandatory")
        val repository = ElevationRepository()
        lifecycleScope.launch {
            AltitudeDetector.get().run(repository, place, getString(R.string.places_api_key))
            // The screen may have gone while the lookup ran: then nobody takes the answer.
            if (!isAdded) return@launch
            val listener = requireActivity() as Listener
            dismissAllowingStateLoss()
            when (val state = repository.state.value) {
                is PlacesErrorState -> listener.onAltitudeDetectionFailed(place, ElevationException(state.errorMessage))
                else -> listener.addPlace(place)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val progressDialog = ProgressDialog(activity, theme)
        progressDialog.setTitle(R.string.fragment_dialog_altitude_detection_title)
        progressDialog.setMessage(getString(R.string.fragment_dialog_altitude_detection_message))
        progressDialog.isIndeterminate = true
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        return progressDialog
    }

    companion object {
        const val KEY_PLACE = "PlaceDetailsDialog.place"
        const val TAG = "PlaceDetailsDialog"
    }
}
