package net.garvotec.android.apps.barometer.model.customalerts

import net.garvotec.android.apps.barometer.R

/** Whether a matching rise or fall alerts always or only when the current pressure qualifies. */
enum class SecondaryConditionOperator(override val labelStringResId: Int) : LabelStringResProvider {
    ALWAYS(R.string.custom_alert_secondary_condition_always),
    ONLY_WHEN(R.string.custom_alert_secondary_condition_only_when)
}
