/*
 * Holds shared constants in a singleton object, whose array is built once on first access and
 * names exactly two widget provider classes.
 */
package net.garvotec.android.apps.barometer.model

import net.garvotec.android.apps.barometer.widgets.ChartWidgetProvider
import net.garvotec.android.apps.barometer.widgets.SingleValueWidgetProvider

object Constants {
    /** The app's home-screen widget providers. */
    @JvmField
    val ALL_WIDGET_CLASSES: Array<Class<*>> =
        arrayOf(ChartWidgetProvider::class.java, SingleValueWidgetProvider::class.java)
}
