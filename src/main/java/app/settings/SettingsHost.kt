package app.settings

/** An activity that hosts a settings fragment. */
interface SettingsHost
