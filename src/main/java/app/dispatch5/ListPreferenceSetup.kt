package app.dispatch5

import app.intents.TimeFrameKind
import app.settings.SettingsFragment
import clickactions.AlternativeClickAction
import clickactions.DefaultClickAction
import net.garvotec.android.apps.barometer.R

object ListPreferenceSetup {
    /**
     * Sets up the series list of [fragment] with [seriesKeys], each entry labelled by [labeler]
     * from the series' properties; [onChanged] runs after each change.
     */
    @JvmStatic
    fun setupSeriesList(
        fragment: SettingsFragment,
        seriesKeys: List<String>,
        onChanged: () -> Unit,
        labeler: (Map<String, CharSequence>) -> CharSequence
    ) {
        fragment.setupListPreference(
            R.string.widget_config_preference_key_series,
            seriesKeys.map { labeler(mapOf("series" to it)) }.toTypedArray(),
            seriesKeys.toTypedArray<CharSequence>(),
            onChanged
        )
    }

    /**
     * Sets up the tap action list of [fragment] with the click actions offered on the screens
     * [kinds] for the series [series] (both click actions are offered everywhere); [onChanged]
     * runs after each change.
     */
    @JvmStatic
    fun setupClickActionList(
        fragment: SettingsFragment,
        kinds: List<TimeFrameKind>,
        onChanged: () -> Unit,
        series: String
    ) {
        val clickActions = listOf(DefaultClickAction, AlternativeClickAction)
        fragment.setupListPreference(
            R.string.widget_config_preference_key_on_click_action,
            arrayOf(
                fragment.getString(R.string.widget_click_action_main_screen),
                fragment.getString(R.string.widget_click_action_readings_table)
            ),
            clickActions.map { it.id }.toTypedArray<CharSequence>(),
            onChanged
        )
    }
}
