package net.garvotec.android.apps.barometer.model

/**
 * The app's home-screen widget providers, each of which gets an update when a setting they show
 * changes. None is in the build yet: the chart and single-value widgets (ChartWidgetProvider,
 * SingleValueWidgetProvider) join it with the widgets (issue 9).
 */
object WidgetClasses {
    @JvmField
    val ALL: Array<Class<*>> = arrayOf()
}
