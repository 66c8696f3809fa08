package common

import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainScreenGaugeConfigurationActivity
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings

/**
 * One refresh of the gauge configuration screen's preview: the gauge takes the scale the
 * settings give (the unit's default range for AUTO, the manual bounds, divisions and decimals
 * for MANUAL) and shows the standard sea-level pressure on it. Then the activity is told, so it
 * can plan the next refresh. A destroyed activity is not refreshed any more.
 */
class GaugeRefreshRunnable(private val activity: MainScreenGaugeConfigurationActivity) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        val gauge = activity.mGaugeView2
        val unit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
        val label = unit.getShortUnit(activity)
        if (Settings.getString(R.string.preferences_key_scale_type) == "MANUAL") {
            gauge.setRange(
                unit.convertFromMillibars(Settings.getFloat(R.string.preferences_key_manual_scale_minimum_mbars)),
                unit.convertFromMillibars(Settings.getFloat(R.string.preferences_key_manual_scale_maximum_mbars)),
                Settings.getFloat(R.string.preferences_key_manual_scale_divisions_with_label).toInt(),
                Settings.getFloat(R.string.preferences_key_manual_scale_minor_divisions_without_label).toInt(),
                Settings.getFloat(R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale).toInt(),
                Settings.getFloat(R.string.preferences_key_manual_scale_number_of_decimal_places_on_big_number).toInt(),
                label,
                unit.rangeFormat
            )
        } else {
            // -1 decimals on the scale: the labels use the unit's range format.
            gauge.setRange(
                unit.convertFromMillibars(unit.rangeLow.toFloat()),
                unit.convertFromMillibars(unit.rangeHigh.toFloat()),
                10,
                5,
                -1,
                unit.decimalPoints,
                label,
                unit.rangeFormat
            )
        }
        gauge.setValue(unit.convertFromMillibars(STANDARD_PRESSURE_MBAR))
        gauge.invalidate()
        activity.onGaugeRefresh()
    }

    companion object {
        const val STANDARD_PRESSURE_MBAR = 1013.25f
    }
}
