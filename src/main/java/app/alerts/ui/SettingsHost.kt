package app.alerts.ui

/** An activity that shows the disclaimer (DisclaimerDialog) and takes the steps after it. */
interface SettingsHost
