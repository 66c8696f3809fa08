package net.garvotec.android.apps.barometer.model.customalerts

import net.garvotec.android.apps.barometer.R

/** How the current pressure compares with the secondary condition's value. */
enum class SecondaryConditionPressureComparator(override val labelStringResId: Int) : LabelStringResProvider {
    BELLOW(R.string.custom_alert_secondary_comparator_bellow),
    ABOVE(R.string.custom_alert_secondary_comparator_above)
}
