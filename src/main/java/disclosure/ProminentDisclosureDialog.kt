package disclosure

import dialogs.ConfirmationDialog
import net.garvotec.android.apps.barometer.R

/**
 * The prominent disclosure shown before the location permission is requested: what the location
 * is used for. Its answer goes to the hosting activity (ConfirmationDialog.Listener).
 */
class ProminentDisclosureDialog : ConfirmationDialog() {
    override val titleResId: Int = R.string.prominent_disclosure_location_title

    override val messageResId: Int = R.string.prominent_disclosure_location_text
}
