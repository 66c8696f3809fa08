package app.lanvevo

/** An activity that hosts LanveVoConfigurationDialog while a widget's settings are saved. */
interface WidgetSavingHost
