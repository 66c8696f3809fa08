package net.garvotec.android.apps.barometer.model.customalerts

import net.garvotec.android.apps.barometer.R

/**
 * What the air pressure does in a custom alert's condition. A rise or a fall is measured over
 * the alert's hours and may carry a secondary condition on the current pressure; the others
 * compare the current pressure alone.
 */
enum class PressureChangeType(
    override val labelStringResId: Int,
    val isSecondaryConditionAllowed: Boolean
) : LabelStringResProvider {
    FALL(R.string.custom_alert_pressure_change_fall, true),
    RISE(R.string.custom_alert_pressure_change_rise, true),
    GOES_ABOVE(R.string.custom_alert_pressure_change_goes_above, false),
    GOES_BELLOW(R.string.custom_alert_pressure_change_goes_bellow, false),
    STEADY(R.string.custom_alert_pressure_change_steady, false)
}
