package gauges

import android.content.Context
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.views.GaugeView2
import settings.Settings

/** Gives the main screen's gauge the scale that the gauge settings choose, in the user's unit. */
object GaugeSetup {
    /**
     * AUTO takes the unit's default range with 10 labelled and 5 minor divisions, the scale
     * labels in the unit's range format and the value with the unit's decimals; MANUAL takes the
     * stored minimum and maximum (in millibars), divisions and decimals.
     */
    @JvmStatic
    fun setupGauge(context: Context, gauge: GaugeView2, unit: PressureUnit) {
        val label = unit.getShortUnit(context)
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
    }
}
