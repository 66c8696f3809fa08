/*
 * Handles the alerts on/off switch: for premium users the choice is saved and applied, while for
 * others the switch is forced back off and the upgrade screen is opened.
 */
package alert

import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import app.billing.BillingManager
import app.prefs.PreferenceStore
import app.upgrade.UpgradeIntentFactory
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.AlertConfigurationActivity

class AlertSwitchListener(val billingManager: BillingManager,
                          val activity : AlertConfigurationActivity,
                          val context1: AlertConfigurationActivity) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        val premiumResult = billingManager.isPremium();
        // For non-premium users the listener is removed while the switch is reset to off, so the
        // reset does not call back into this method, and the activity's listener is then
        // reattached.
        if (premiumResult) {
            PreferenceStore.save(R.string.preferences_key_alerts_enabled, isChecked)
            this.activity.alertsEnabled = isChecked;
        } else {
            (this.activity.binding.switchView as SwitchCompat).setOnCheckedChangeListener(null)
            (this.activity.binding.switchView as SwitchCompat).isChecked = false
            (this.activity.binding.switchView as SwitchCompat).setOnCheckedChangeListener(this.activity.switchListener)
            this.activity.startActivityForResult(UpgradeIntentFactory.createUpgradeIntent(context1, "alerts", null),
                    2) ;
            this.activity.alertsEnabled = false;
        }

        // The list is redrawn in both cases because each alert row reads alertsEnabled when it is
        // bound.
        this.activity.mAdapter.notifyDataSetChanged();
    }
}
