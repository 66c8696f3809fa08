package app.alerts.ui

/** The custom alert editor, as the target of its choice dialogs. */
interface ChoiceDialogHost
