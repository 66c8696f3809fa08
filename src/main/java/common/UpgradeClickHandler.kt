/*
 * Starts the upgrade screen for a result, naming the chart widget configuration as its source and
 * passing no limited-time offer.
 */
package common

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import net.garvotec.android.apps.barometer.activity.UpgradeActivity

/** Opens the upgrade screen from the chart widget's configuration (SwitchFunction0 kind 6). */
class UpgradeClickHandler(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        val intent = Intent(activity, UpgradeActivity::class.java).apply {
            putExtra("UpgradeActivity.extras.SOURCE", "chart_widget_configuration")
            putExtra("UpgradeActivity.extras.LIMITED_TIME_OFFER", null as Parcelable?)
        }
        // Request code 12999 lets the calling activity tell this result apart in onActivityResult.
        activity.startActivityForResult(intent, 12999)
    }
}
