package net.garvotec.android.apps.barometer.model.customalerts

import net.garvotec.android.apps.barometer.R

/** How a rise or fall compares with the alert's change value(s). */
enum class PressureComparator(override val labelStringResId: Int) : LabelStringResProvider {
    BETWEEN(R.string.custom_alert_pressure_comparator_between),
    BELLOW(R.string.custom_alert_pressure_comparator_bellow),
    ABOVE(R.string.custom_alert_pressure_comparator_above)
}
