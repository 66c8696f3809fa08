/*
 * Runs the barometer app's settings screen. It shows altitude and temperature in the chosen units,
 * and lets the user edit both through a value dialog. It also hooks widget refreshing onto
 * selected preferences and handles the ads-consent row and paid-theme checks. Clicking altitude or
 * temperature opens a ValueEditDialog that targets this fragment with request code 2 or 1. The
 * dialog's result comes back through onValueSelected, which fires the change listeners, stores the
 * value and rewrites the summary. Unit changes arrive through onSharedPreferenceChanged, which
 * reformats the two summaries before handing the key to the base class.
 */
package net.garvotec.android.apps.barometer.activity.fragment

import upgrade.UpgradeDialogs as MessageDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceCategory
import billing.Billing
import consent.ConsentSdk
import app.alerts.ui.EditValueDialogFragment as ValueEditDialog
import galtarex.Logger2
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainScreenGaugeConfigurationActivity
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import app.settings.BasePreferenceFragment as BaseFragment
import preferences.ConsentClickListener
import refresh.WidgetRefreshRunnable
import settings.ChainedPreferenceChangeListener
import settings.Settings
import themes.ThemeDescriptor as ThemeOption
import ui.listener.UpgradeListener
import net.garvotec.android.apps.barometer.model.Constants
import java.util.Locale

class PreferencesFragment : BaseFragment(), ValueEditDialog.Listener, UpgradeListener {

    companion object {
        const val defaultRequestCode: Int = 0
    }

    /**
     * Click listener that opens the value dialog. valueGetter is read at click time, so the dialog
     * starts from the currently stored value. preferenceKeyRes names the unit setting whose
     * current string is passed to the dialog. requestCode decides which branch of onValueSelected
     * receives the result.
     */
    inner class ValueDialogClickListener(val valueGetter: () -> Float,
                                         val preferenceKeyRes: Int,
                                         val requestCode: Int) : OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            // The target fragment and request code let the dialog report back to onValueSelected.
            // Putting the request code in the tag gives the altitude and temperature dialogs
            // distinct fragment tags.
            ValueEditDialog.newInstance(preference.title, valueGetter(), Settings.getString(preferenceKeyRes)).apply {
                // Set listener here
                setTargetFragment(this@PreferencesFragment, requestCode)
            }.show(fragmentManager!!, ValueEditDialog.TAG + "_" + requestCode)

            // Returning true tells the preference framework that the click was handled here.
            return true
        }
    }

    /**
     * Receives the value from ValueEditDialog. Code 1 is temperature and code 2 is altitude,
     * matching the codes set in onCreatePreferences; any other code throws
     * UnsupportedOperationException. The Boolean from callChangeListener is not checked, so the
     * value is stored whatever the listeners return.
     */
    override fun onValueSelected(requestCode: Int, newValue: Float) {
        when (requestCode) {
            1 -> {
                // Temperature; its change listeners (the widget refresh) run first
                temperaturePreference.callChangeListener(newValue)
                Settings.putFloat(R.string.preferences_key_temperature, newValue)
                updateTemperatureSummary(temperaturePreference)
            }
            2 -> {
                // Altitude; its change listeners (the widget refresh) run first
                altitudePreference.callChangeListener(newValue)
                Settings.putFloat(R.string.preferences_key_altitude, newValue)
                updateAltitudeSummary(altitudePreference)
            }
            else -> throw UnsupportedOperationException("Unknown request $requestCode")
        }
    }

    /**
     * Looked up again on every access rather than cached, so it always reflects the current
     * preference screen.
     */
    val altitudePreference: Preference
        get() = findPreferenceByResId(R.string.preferences_key_altitude)

    val temperaturePreference: Preference
        get() = findPreferenceByResId(R.string.preferences_key_temperature)

    /**
     * Treats the stored altitude as metres. With unit "M" it shows whole metres; any other unit
     * converts to feet, e.g. 100 m × 3.28084 = 328.084, shown as "328 ft". The default argument
     * reads the unit from Settings, and onSharedPreferenceChanged passes the unit explicitly
     * instead.
     */
    fun updateAltitudeSummary(altitudePreference: Preference,
                              lengthUnit: String = Settings.getString(R.string.preferences_key_units_length)) {
        val ctx = context!!
        val altitude = Settings.getFloat(R.string.preferences_key_altitude)

        val summary = if (lengthUnit == "M") {
            // %.0f rounds to a whole number using the default locale, e.g. 1234.6 becomes "1235
            // m".
            String.format(Locale.getDefault(), "%.0f m",
                    altitude)
        } else {
            // meters to feet
            String.format(Locale.getDefault(), "%.0f ft",
                    altitude * 3.28084f)
        }
        altitudePreference.summary = summary
    }

    /**
     * Treats the stored temperature as Celsius. With unit "C" it shows whole degrees with the
     * Celsius sign; otherwise it converts, e.g. 20 × 1.8 + 32 = 68, shown as "68" with the
     * Fahrenheit sign.
     */
    fun updateTemperatureSummary(temperaturePreference: Preference,
                                 temperatureUnit: String = Settings.getString(R.string.preferences_key_units_temperature)) {
        val ctx = context!!
        val temperature = Settings.getFloat(R.string.preferences_key_temperature)

        val summary = if (temperatureUnit == "C") {
            "%.0f\u2103".format(temperature)
        } else {
            // Celsius to Fahrenheit
            "%.0f\u2109".format(temperature * 1.8f + 32.0f)
        }
        temperaturePreference.summary = summary
    }

    /**
     * Builds the screen from R.xml.preferences, then sets summaries, click listeners, consent
     * handling and widget-refresh listeners in that order.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preferences)

        // initialize summaries from the current values
        val prefs = Settings.getSharedPreferences()
        // Calls the change handler by hand so the startup summaries come from the same code as
        // live changes. The length and temperature unit keys fill in the altitude and temperature
        // summaries; every key also reaches the base class.
        onSharedPreferenceChanged(prefs, getString(R.string.preferences_key_units_pressure))
        onSharedPreferenceChanged(prefs, getString(R.string.preferences_key_units_length))
        onSharedPreferenceChanged(prefs, getString(R.string.preferences_key_units_temperature))
        onSharedPreferenceChanged(prefs, getString(R.string.pref_key_forced_locales))

        // For altitude we want a dialog
        val altitudePreference = altitudePreference
        // Request code 2 must match the altitude branch in onValueSelected. The unit setting
        // passed here is the length unit.
        altitudePreference.onPreferenceClickListener = ValueDialogClickListener({ Settings.getFloat(R.string.preferences_key_altitude) }, R.string.preferences_key_units_length, 2)
        updateAltitudeSummary(altitudePreference)

        // For temperature we want a dialog
        val temperaturePreference = temperaturePreference
        // Request code 1 must match the temperature branch in onValueSelected.
        temperaturePreference.onPreferenceClickListener = ValueDialogClickListener({ Settings.getFloat(R.string.preferences_key_temperature) }, R.string.preferences_key_units_temperature, 1)
        updateTemperatureSummary(temperaturePreference)

        findPreferenceByResId(R.string.preferences_key_main_screen_gauge_configuration)
                .onPreferenceClickListener = OnPreferenceClickListener {
            // Returning false after starting the activity leaves the click unmarked as handled.
            activity!!.startActivity(Intent(activity!!, MainScreenGaugeConfigurationActivity::class.java))
            false
        }

        // Passed to ConsentClickListener below; it opens UpgradeActivity with the
        // "global_settings" source string.
        val onLaunchUpgradeActivity: () -> Unit = {
            startActivity(UpgradeActivity.newIntent(requireContext(),
                "global_settings"))
        }

        // Passed to ConsentClickListener; it recreates the hosting activity.
        val onRecreate: () -> Unit = {
            requireActivity().recreate()
        }

        // set consent information
        if (Billing.getInstance(requireContext()).isProUpgraded()) {
            // in this case pro user upgraded the application - he will neither see ads nor
            // their consent information
            val findPreference = findPreference<Preference>(getString(R.string.pref_key_ads))
            // For pro users, the ads preference is removed from its category and the category is
            // removed from the screen. If the category is not found, neither is removed.
            val category: PreferenceCategory? =
                    findPreference<Preference>(getString(R.string.pref_key_ads_category)) as PreferenceCategory?
            category?.apply {
                removePreference(findPreference)
                preferenceScreen.removePreference(category)
            }
        } else {
            // show consent information in this case
            val findPreference = findPreference<Preference>(getString(R.string.pref_key_ads))
            // For other users the ads row, if present, gets a consent click listener and a summary
            // describing the current consent state.
            findPreference
                    ?.also {
                        val consentInformation =
                                ConsentSdk.getConsentInformation(requireContext())

                        it.onPreferenceClickListener = ConsentClickListener(this,
                                consentInformation,
                                onLaunchUpgradeActivity,
                                onRecreate)
                        it.summary =
                                when (ConsentSdk.consentStatus(consentInformation)) {
                                    true -> getString(R.string.global_preferences_ads_settings_consent_type_personalized)
                                    false -> getString(R.string.global_preferences_ads_settings_consent_type_non_personalized)
                                    else -> getString(R.string.global_preferences_ads_settings_consent_type_unknown)
                                }

                    }
        }

        // These keys get the widget refresher. Since altitude and temperature are in the list, the
        // callChangeListener calls in onValueSelected also trigger a refresh.
        listOf(
                R.string.preferences_key_display_mslp,
                R.string.preferences_key_altitude,
                R.string.preferences_key_temperature,
                R.string.preferences_key_units_pressure,
                R.string.pref_key_forced_locales
        ).forEach {
            findPreferenceByResId(it)
                    .apply {
                        // Sends APPWIDGET_UPDATE to each class in Constants.ALL_WIDGET_CLASSES
                        // that has placed widgets, skipping classes with none. It then posts a
                        // WidgetRefreshRunnable on the main looper one second later. It always
                        // returns true, so it never vetoes the change.
                        val refresherListener = object : OnPreferenceChangeListener {
                            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                                val context = requireContext()

                                // Refresh all widgets
                                Logger2.debug("Refresh all widgets called")
                                val appWidgetManager = AppWidgetManager.getInstance(context)
                                for (widgetClass in Constants.ALL_WIDGET_CLASSES.asList()) {
                                    val widgetIds = appWidgetManager.getAppWidgetIds(
                                            ComponentName(context.packageName, widgetClass.name))
                                    if (widgetIds.isNotEmpty()) {
                                        val intent = Intent(context, widgetClass)
                                        intent.action = "android.appwidget.action.APPWIDGET_UPDATE"
                                        intent.putExtra("appWidgetIds", widgetIds)
                                        context.sendBroadcast(intent)
                                    }
                                }

                                Handler(Looper.getMainLooper()).postDelayed(WidgetRefreshRunnable(this@PreferencesFragment,
                                        context), 1_000L)
                                return true
                            }
                        }

                        // If the preference already has a change listener, it is wrapped together
                        // with the refresher in ChainedPreferenceChangeListener so neither is
                        // lost; otherwise the refresher is set alone.
                        onPreferenceChangeListener = this.onPreferenceChangeListener?.let {
                            ChainedPreferenceChangeListener(it, refresherListener)
                        } ?: refresherListener
                    }

        }

    }

    override fun isDialogDismissable(): Boolean = true

    /**
     * The new unit is read straight from the SharedPreferences passed in, falling back to Settings
     * only if that returns null. Keys other than the two units only reach the base class.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // The unit just stored: Settings' cache is updated by its own listener, in no fixed order.
        when {
            key == getString(R.string.preferences_key_units_length) -> {
                updateAltitudeSummary(altitudePreference, sharedPreferences.getString(key, null)
                        ?: Settings.getString(R.string.preferences_key_units_length))
            }
            key == getString(R.string.preferences_key_units_temperature) -> {
                updateTemperatureSummary(temperaturePreference, sharedPreferences.getString(key, null)
                        ?: Settings.getString(R.string.preferences_key_units_temperature))
            }
        }
        // Always forwarded, so the base fragment handles every key, including the unit keys
        // handled above.
        super.onSharedPreferenceChanged(sharedPreferences, key)
    }

    /**
     * A paid theme without the customization pack is rejected by returning false, and an upgrade
     * dialog is shown. Its action starts UpgradeActivity from the activity with request code 3.
     * Every other theme is accepted.
     */
    override fun onThemeChangeRequested(theme: ThemeOption): Boolean = when {
        theme.isPaidTheme && !Billing.getInstance(requireContext()).hasCustomizationPack() -> {
            // Show upgrade dialog
            val activity = requireActivity()
            MessageDialog.show(activity, R.string.sku_customization_pack_title,
                    R.string.sku_customization_pack) {
                activity.startActivityForResult(
                        UpgradeActivity.newIntent(activity, "app_preferences"),
                        3)
            }
            false
        }
        else -> true
    }

    /**
     * The dialog close, dismiss and cancel callbacks do nothing, so the stored value and summary
     * stay unchanged in those cases.
     */
    override fun onDialogClosed() {
    }

    override fun onDialogDismissed(requestCode: Int) {
    }

    override fun onDialogCancelled(requestCode: Int) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
