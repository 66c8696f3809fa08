/*
 * Configures the single-value widget: its preference screen, the two intent targets it answers, a
 * boolean resource that decides per context whether it displays, and the "ap" annotation type.
 */
package app.notifications.settings

import android.content.Context
import intents.IntentTargets
import net.garvotec.android.apps.barometer.R
import widgets.WidgetConfig

class WidgetSingleValueConfig : WidgetConfig() {

    override fun preferencesXml() = R.xml.widget_preferences_single_value

    override fun intentSources() = listOf(
        IntentTargets.MAIN_SCREEN_GAUGE,
        IntentTargets.PREFERENCE_GAUGE
    )

    override fun contextFilter(): (Context) -> Boolean = { it.resources.getBoolean(R.bool.pref_widget_display_single_value) }

    override fun annotationTypes() = listOf("ap")
}
