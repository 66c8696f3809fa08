/*
 * Handles preference events from the preferences fragment: a change refreshes all widgets at once
 * and the main-screen widget a second later, and a click opens the gauge configuration screen.
 */
package app.notifications.settings

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.preference.Preference
import net.garvotec.android.apps.barometer.activity.MainScreenGaugeConfigurationActivity
import net.garvotec.android.apps.barometer.activity.fragment.PreferencesFragment
import net.garvotec.android.apps.barometer.model.Constants
import bm.WidgetUpdater

class PreferenceClickHandler(
    private val fragment: PreferencesFragment
) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    override fun onPreferenceChange(preference: Preference, any: Any): Boolean {
        val context = fragment.requireContext()

        WidgetUpdater.updateWidgets(context, *Constants.ALL_WIDGET_CLASSES)

        // Posted to the main looper 1000 ms later; the captured context is used after this method
        // returns.
        Handler(Looper.getMainLooper()).postDelayed(
            { MainScreenWidget.updateCurrentPressureMainScreenWidget(context) },
            1000
        )

        // True lets the changed value be saved.
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = fragment.requireActivity()
        context.startActivity(
            Intent(
                fragment.requireActivity(),
                MainScreenGaugeConfigurationActivity::class.java
            )
        )

        // False reports the click as not handled.
        return false
    }
}
