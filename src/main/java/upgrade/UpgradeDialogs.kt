package upgrade

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import net.garvotec.android.apps.barometer.R

object UpgradeDialogs {
    /**
     * Tells that the feature [skuResId] (its title [titleResId]) is not included in this version;
     * its Upgrade button runs [onUpgrade].
     */
    fun show(activity: Activity, titleResId: Int, skuResId: Int, onUpgrade: () -> Unit) {
        val title = activity.getString(titleResId)
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(activity.getString(R.string.upgrade_message, activity.getString(R.string.button_upgrade), title, activity.getString(R.string.sku_platinum_edition_title)))
            .setPositiveButton(R.string.button_upgrade) { _, _ -> onUpgrade() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
