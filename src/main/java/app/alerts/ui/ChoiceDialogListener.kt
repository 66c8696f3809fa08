package app.alerts.ui

import net.garvotec.android.apps.barometer.model.AlertDefinition

/** Takes the definition the custom alert editor confirmed with OK. */
interface ChoiceDialogListener {
    fun onChoiceMade(definition: AlertDefinition)
}
