package app.widgets

import android.appwidget.AppWidgetManager
import android.os.Bundle
import app.charts.TimeFrame
import app.intents.TimeFrameKind
import app.prefs.DefaultPrefsStore
import app.prefs.PrefsStore
import app.settings.SettingsFragment
import clickactions.AlternativeClickAction
import clickactions.DefaultClickAction
import net.garvotec.android.apps.barometer.R

/**
 * The settings of one home-screen widget, stored in the widgets' store under the id of the widget
 * that the hosting configuration screen was started for: the colour, text and switch preferences
 * of [getPreferencesXml], the series, the time frame (when the screen offers any) and the click
 * action. Each change is stored and reported to the screen, which updates the widget.
 */
abstract class BaseWidgetPreferencesFragment : SettingsFragment() {

    abstract fun getPreferencesXml(): Int

    /** Makes the label of a series entry from the series' properties. */
    abstract fun getPreviewMapper(): (Map<String, CharSequence>) -> CharSequence

    abstract fun getSeriesKeys(): List<String>

    /** The kinds of time frames offered; none for a widget without a time frame. */
    abstract fun getTimeFrameOptions(): List<TimeFrameKind>

    abstract fun getTimeFrameValues(): Array<TimeFrame>

    override val widgetId: Int
        get() = requireActivity().intent.getIntExtra(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        )

    override val preferenceStore: PrefsStore
        get() = DefaultPrefsStore

    override fun getPreferenceResId(): Int = getPreferencesXml()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        super.onCreatePreferences(savedInstanceState, rootKey)
        val series = getSeriesKeys()
        setupListPreference(
            R.string.widget_config_preference_key_series,
            series.map { getPreviewMapper().invoke(mapOf("series" to it)) }.toTypedArray(),
            series.toTypedArray<CharSequence>(),
            ::notifyPreferenceChanged
        )
        val timeFrameOptions = getTimeFrameOptions()
        if (timeFrameOptions.isNotEmpty()) {
            val timeFrames = getTimeFrameValues().filter { timeFrameOptions.contains(it.kind) }
            setupListPreference(
                R.string.widget_config_preference_key_time_frame,
                timeFrames.map { getString(it.stringResId) }.toTypedArray<CharSequence>(),
                timeFrames.map { it.name }.toTypedArray<CharSequence>(),
                ::notifyPreferenceChanged
            )
        }
        val clickActions = listOf(DefaultClickAction, AlternativeClickAction)
        setupListPreference(
            R.string.widget_config_preference_key_on_click_action,
            arrayOf(getString(R.string.widget_click_action_main_screen), getString(R.string.widget_click_action_readings_table)),
            clickActions.map { it.id }.toTypedArray<CharSequence>(),
            ::notifyPreferenceChanged
        )
    }
}
