/*
 * Handles the My Places on/off switch. For premium users it saves the choice, refreshes all widget
 * classes in Constants.ALL_WIDGET_CLASSES and launches the kind 0 load coroutine. Turning the
 * switch on without fine-location permission instead forces both the switch and the preference
 * off. Non-premium users get the switch reset and the upgrade screen opened with request code 4.
 */
package alert

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Parcelable
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

import bm.WidgetUpdater
import kotlinx.coroutines.launch
import m0.ContextUtils
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import net.garvotec.android.apps.barometer.model.Constants

import oj.BillingManager
import ol.PreferenceStore

internal class MyPlacesSwitchListener(
    private val billing: BillingManager,
    private val activity: MyPlacesActivity,
    private val context: MyPlacesActivity
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        if (billing.isPremium()) {
            if (isChecked) {
                // Without location permission the feature stays switched off
                if (ContextUtils.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                    (activity.binding.webViewHolder as SwitchCompat).isChecked = false
                    PreferenceStore.putBoolean(
                        R.string.preferences_key_my_places_enabled,
                        false
                    )
                    return
                }
            }

            // The preference is written before the widgets update and the coroutine runs, so
            // anything they read from it sees the new value.
            PreferenceStore.putBoolean(
                R.string.preferences_key_my_places_enabled,
                isChecked
            )
            WidgetUpdater.updateWidgets(activity, *Constants.ALL_WIDGET_CLASSES)
            activity.lifecycleScope.launch {
                MyPlacesLoadCoroutine(
                    activity, 0
                ).run()
            }
        } else {
            // Reset the switch without triggering the listener again, then offer the upgrade
            (activity.binding.webViewHolder as SwitchCompat).setOnCheckedChangeListener(null)
            (activity.binding.webViewHolder as SwitchCompat).isChecked = false
            (activity.binding.webViewHolder as SwitchCompat).setOnCheckedChangeListener(
                activity.switchListener
            )

            // SOURCE records the entry point as my_places. The null is cast to Parcelable so that
            // the Parcelable overload of putExtra is chosen.
            val upgradeActivityIntent =
                Intent(context, UpgradeActivity::class.java)
            upgradeActivityIntent.putExtra(
                "UpgradeActivity.extras.SOURCE",
                "my_places"
            )
            upgradeActivityIntent.putExtra(
                "UpgradeActivity.extras.LIMITED_TIME_OFFER",
                null as Parcelable?
            )
            // Request code 4 identifies this upgrade flow when its result comes back to the
            // activity.
            activity.startActivityForResult(upgradeActivityIntent, 4)
        }
    }
}
