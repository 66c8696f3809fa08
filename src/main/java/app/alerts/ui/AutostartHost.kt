package app.alerts.ui

/** An activity that can show AutostartConfirmationDialog and take its answer. */
interface AutostartHost
