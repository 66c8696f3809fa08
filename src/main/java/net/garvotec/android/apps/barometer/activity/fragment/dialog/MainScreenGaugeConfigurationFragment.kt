/*
 * Builds the preference screen that configures the main-screen gauge's manual scale: its pressure
 * bounds, labelled and minor divisions, and decimal places. Clicking one of these preferences
 * opens a bounded value dialog whose target is this fragment, tagged with a request code. The
 * dialog reports back through onValueSet, which stores the float in Settings and rewrites that
 * preference's summary. Changing the scale type is accepted only when Billing reports an upgrade;
 * otherwise an upgrade alert is shown. onCreatePreferences must inflate the XML before any lookup
 * by resource id, and onSharedPreferenceChanged keeps summaries, enabled states and the gauge
 * preview in step with stored values.
 */
package net.garvotec.android.apps.barometer.activity.fragment.dialog

import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.Preference
import app.settings.BasePreferenceFragment
import billing.Billing
import common.alert.AlertBuilder
import common.alert.UpgradeListener
import app.alerts.ui.BoundedValueDialogFragment as ValueInputDialog
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.BaseActivity
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import settings.Settings
import net.garvotec.android.apps.barometer.model.PressureUnit

/**
 * Request codes 3, 4, 5, 6, 8 and 9 link each value dialog to one branch of onValueSet. Code 7
 * goes only to the upgrade alert, and onValueSet has no branch for it.
 */
class MainScreenGaugeConfigurationFragment : BasePreferenceFragment(), UpgradeListener, ValueInputDialog.ValueSelectedListener {

    /**
     * Declared inner so it can call the fragment's getString and fragmentManager and can pass the
     * outer fragment as the dialog target. Its bounds are either fixed numbers from the primary
     * constructor or functions from the secondary one.
     */
    inner class ValueDialogPreferenceListener(
        private val titleResId: Int,
        private val prefKeyResId: Int,
        private val minFallback: Float?,
        private val maxFallback: Float?,
        private val usesPressureUnit: Boolean,
        private val requestCode: Int
    ) : Preference.OnPreferenceClickListener {
        /**
         * Both stay null when the primary constructor is used, so the fixed fallbacks apply.
         */
        private var minValueProvider: (() -> Float)? = null
        private var maxValueProvider: (() -> Float)? = null

        /**
         * Passes null fixed bounds, so the providers are the only source of min and max. They are
         * run at click time, so bounds that depend on the other stored limit use its current
         * value.
         */
        constructor(
            titleResId: Int,
            prefKeyResId: Int,
            usesPressureUnit: Boolean,
            minValueProvider: () -> Float,
            maxValueProvider: () -> Float,
            requestCode: Int
        ) : this(titleResId, prefKeyResId, null, null, usesPressureUnit, requestCode) {
            this.minValueProvider = minValueProvider
            this.maxValueProvider = maxValueProvider
        }

        override fun onPreferenceClick(preference: Preference): Boolean {
            val arguments: Bundle
            val dialog = ValueInputDialog()
            val title = getString(titleResId)
            val prefKey = getString(prefKeyResId)
            // The unit is read fresh on every click. PressureUnit.valueOf throws
            // IllegalArgumentException if the stored string is not an enum constant name.
            val pressureUnit: PressureUnit? = if (usesPressureUnit) {
                PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
            } else {
                null
            }
            // Value providers take precedence over the fixed bounds
            val min = minValueProvider?.invoke() ?: minFallback
            val max = maxValueProvider?.invoke() ?: maxFallback
            arguments = Bundle()
            arguments.putString(ValueInputDialog.ARG_TITLE, title)
            arguments.putString(ValueInputDialog.ARG_PREF_KEY, prefKey)
            // A bound goes into the Bundle only when the provider or the fallback yields a value.
            // Every listener created in onCreatePreferences supplies one or the other for both
            // ends.
            if (pressureUnit != null) arguments.putSerializable(ValueInputDialog.ARG_UNIT, pressureUnit)
            if (min != null) arguments.putFloat(ValueInputDialog.ARG_MIN_VALUE, min)
            if (max != null) arguments.putFloat(ValueInputDialog.ARG_MAX_VALUE, max)
            dialog.arguments = arguments
            // The request code given here is the value onValueSet switches on to decide which key
            // to store.
            dialog.setTargetFragment(this@MainScreenGaugeConfigurationFragment, requestCode)
            // The !! throws if the fragment is not attached to a FragmentManager when the click
            // arrives.
            dialog.show(fragmentManager!!, ValueInputDialog.TAG)
            return true
        }
    }

    /**
     * The getter looks the preference up again on every access; nothing is cached.
     */
    private val minimumPreference: Preference
        get() = findPreferenceByResId(R.string.preferences_key_manual_scale_minimum_mbars)

    private val maximumPreference: Preference
        get() = findPreferenceByResId(R.string.preferences_key_manual_scale_maximum_mbars)

    override fun onDialogDismissed(requestCode: Int) {
        // nothing to do herein this fragment
    }

    override fun onDialogHidden() {
        // nothing to do herein this fragment
    }

    /**
     * Stores the value as a float despite the name. Only the summary is integral, because
     * updateSummary truncates toward zero, so 4.9 is shown as "4".
     */
    private fun saveIntegerPref(newValue: Float, prefId: Int) {
        Settings.putFloat(prefId, newValue)
        // The preference key is the string resource's text, the same key used for the Settings
        // entry.
        updateSummary(requirePreference(getString(prefId)), prefId)
    }

    internal fun updateSummary(preference: Preference, prefResId: Int) {
        preference.summary = Settings.getFloat(prefResId).toInt().toString()
    }

    private fun saveMbarsPref(newValue: Float, prefId: Int) {
        Settings.putFloat(prefId, newValue)
        updateSummaryWithUnit(requirePreference(getString(prefId)), prefId)
    }

    /**
     * Formats the stored float with the pressure unit currently selected in Settings. The !! on
     * context throws if the fragment is detached.
     */
    internal fun updateSummaryWithUnit(preference: Preference, prefResId: Int) {
        preference.summary = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure)).formatValue(
            context!!, Settings.getFloat(prefResId)
        )
    }

    /**
     * Any code outside the six listed ones, including 7, throws UnsupportedOperationException.
     */
    override fun onValueSet(targetRequestCode: Int, value: Float) {
        when (targetRequestCode) {
            3 -> saveMbarsPref(value, R.string.preferences_key_manual_scale_minimum_mbars)
            4 -> saveMbarsPref(value, R.string.preferences_key_manual_scale_maximum_mbars)
            5 -> saveIntegerPref(value, R.string.preferences_key_manual_scale_divisions_with_label)
            6 -> saveIntegerPref(value, R.string.preferences_key_manual_scale_minor_divisions_without_label)
            8 -> saveIntegerPref(value, R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale)
            9 -> saveIntegerPref(value, R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number)
            else -> throw UnsupportedOperationException("Unknown request $targetRequestCode")
        }
    }

    /**
     * The request code is ignored. Both !! operators throw if the fragment has no host at this
     * point.
     */
    override fun onUpgradeRequested(requestCode: Int) {
        val activity = this.activity!!
        activity.startActivity(
            UpgradeActivity.newIntent(
                this.context!!,
                "gauge_configuration"
            )
        )
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This must run first: every findPreferenceByResId and requirePreference call below
        // depends on the inflated hierarchy.
        addPreferencesFromResource(R.xml.gauge_configuration_preferences)
        val preferences = Settings.getSharedPreferences()

        // The minimum may range from 0 up to the stored maximum minus 100. For example, a maximum
        // of 1050 caps the minimum at 950.
        minimumPreference.setOnPreferenceClickListener(
            ValueDialogPreferenceListener(
                R.string.activity_preferences_manual_scale_minimum_title,
                R.string.preferences_key_manual_scale_minimum_mbars,
                true,
                { 0F },
                { Settings.getFloat(R.string.preferences_key_manual_scale_maximum_mbars) - 100 },
                3
            )
        )
        updateSummaryWithUnit(minimumPreference, R.string.preferences_key_manual_scale_minimum_mbars)

        // The maximum may range from the stored minimum plus 100 up to 2000. With a minimum of 950
        // the allowed range is 1050 to 2000, so the two bounds always stay at least 100 apart when
        // set through these dialogs.
        maximumPreference.setOnPreferenceClickListener(
            ValueDialogPreferenceListener(
                R.string.activity_preferences_manual_scale_maximum_title,
                R.string.preferences_key_manual_scale_maximum_mbars,
                true,
                { Settings.getFloat(R.string.preferences_key_manual_scale_minimum_mbars) + 100 },
                { 2000F },
                4
            )
        )
        updateSummaryWithUnit(maximumPreference, R.string.preferences_key_manual_scale_maximum_mbars)

        // Labelled divisions have fixed bounds of 2 to 16.
        findPreferenceByResId(R.string.preferences_key_manual_scale_divisions_with_label).setOnPreferenceClickListener(
            ValueDialogPreferenceListener(
                R.string.activity_preferences_manual_scale_divisions_with_label_title,
                R.string.preferences_key_manual_scale_divisions_with_label,
                2F,
                16F,
                false,
                5
            )
        )
        updateSummary(
            findPreferenceByResId(R.string.preferences_key_manual_scale_divisions_with_label),
            R.string.preferences_key_manual_scale_divisions_with_label
        )

        // Minor divisions between labels have fixed bounds of 0 to 10.
        findPreferenceByResId(R.string.preferences_key_manual_scale_minor_divisions_without_label).setOnPreferenceClickListener(
            ValueDialogPreferenceListener(
                R.string.activity_preferences_manual_scale_divisions_between_labeled_values,
                R.string.preferences_key_manual_scale_minor_divisions_without_label,
                0F,
                10F,
                false,
                6
            )
        )
        updateSummary(
            findPreferenceByResId(R.string.preferences_key_manual_scale_minor_divisions_without_label),
            R.string.preferences_key_manual_scale_minor_divisions_without_label
        )

        // Both decimal-place settings share fixed bounds of 0 to 2.
        findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale).setOnPreferenceClickListener(
            ValueDialogPreferenceListener(
                R.string.activity_preferences_number_of_decimal_places_on_scale,
                R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale,
                0F,
                2F,
                false,
                8
            )
        )
        updateSummary(
            findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale),
            R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale
        )

        findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number).setOnPreferenceClickListener(
            ValueDialogPreferenceListener(
                R.string.activity_preferences_number_of_decimal_places_on_big_number,
                R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number,
                0F,
                2F,
                false,
                9
            )
        )
        updateSummary(
            findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number),
            R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number
        )

        updateEnabledStates()

        // Returning false vetoes the change, so the stored scale type stays as it was. Returning
        // true after the explicit write lets the list preference accept the new value.
        findPreferenceByResId(R.string.preferences_key_scale_type).setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                val ctx = requireContext()
                return if (Billing.getInstance(ctx).isUpgraded()) {
                    Settings.putString(R.string.preferences_key_scale_type, newValue.toString())
                    true
                } else {
                    // The upgrade message is filled in with three resource strings as format
                    // arguments.
                    val message = ctx.getString(
                        R.string.upgrade_message,
                        ctx.getString(R.string.main_activity_menu_upgrade_app),
                        ctx.getString(R.string.sku_customization_pack_title),
                        ctx.getString(R.string.sku_platinum_edition_title)
                    )
                    val upgradeDialog = AlertBuilder()
                    upgradeDialog.message = message
                    upgradeDialog.negativeButtonResId = android.R.string.cancel
                    upgradeDialog.positiveButtonResId = R.string.button_upgrade
                    // Tags the alert with request code 7, so its result reaches this fragment and
                    // is never confused with the value dialogs.
                    upgradeDialog.setTarget(this@MainScreenGaugeConfigurationFragment, 7)
                    upgradeDialog.show(this@MainScreenGaugeConfigurationFragment.requireFragmentManager())
                    false
                }
            }
        })

        // Simulates a scale-type change at creation so the enabled states, the superclass handling
        // and the gauge refresh all run once.
        onSharedPreferenceChanged(preferences, getString(R.string.preferences_key_scale_type))
    }

    /**
     * Only two keys get special handling here. Every key, including unrelated ones, still reaches
     * super and triggers the gauge refresh.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when {
            // A unit change reformats only the two pressure bounds; the other summaries have no
            // unit.
            key == getString(R.string.preferences_key_units_pressure) -> {
                updateSummaryWithUnit(minimumPreference, R.string.preferences_key_manual_scale_minimum_mbars)
                updateSummaryWithUnit(maximumPreference, R.string.preferences_key_manual_scale_maximum_mbars)
            }
            key == getString(R.string.preferences_key_scale_type) -> updateEnabledStates()
        }
        super.onSharedPreferenceChanged(sharedPreferences, key)
        // The screen's gauge preview follows each stored setting.
        (activity as? BaseActivity)?.onGaugeRefresh()
    }

    /**
     * Manual-scale preferences are enabled only when the stored scale type is exactly "MANUAL".
     * Any other string, including a different letter case, disables all six.
     */
    private fun updateEnabledStates() {
        val enabled = Settings.getString(
            R.string.preferences_key_scale_type
        ) == "MANUAL"
        maximumPreference.isEnabled = enabled
        minimumPreference.isEnabled = enabled
        findPreferenceByResId(R.string.preferences_key_manual_scale_divisions_with_label).isEnabled = enabled
        findPreferenceByResId(R.string.preferences_key_manual_scale_minor_divisions_without_label).isEnabled = enabled
        findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number).isEnabled = enabled
        findPreferenceByResId(R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale).isEnabled = enabled
    }

    /**
     * Only delegates to super; nothing is released here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
