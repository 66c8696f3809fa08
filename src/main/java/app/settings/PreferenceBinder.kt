/*
 * Binds preferences for forEachMatchingPreference, with kind choosing the type: 0 is a color, 1 is
 * edit-text and any other kind is a switch. Each branch looks the preference up again by key on
 * the fragment, which throws if the key is absent. It then loads the stored value from the
 * fragment's PrefsStore for the current widgetId, shows it and installs the listeners that handle
 * later edits.
 */
package app.settings

import androidx.preference.EditTextPreference
import androidx.preference.SwitchPreference
import app.prefs.PrefsStore
import listeners.PreferenceActionListener
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.preferences.ColorPreference

class PreferenceBinder(val fragment: SettingsFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(preference: Any?) {
        when (kind) {
            0 -> {
                preference as ColorPreference
                val key = preference.key
                val preference = fragment.requirePreference(key) as ColorPreference

                // Set color as Summary
                val x = { PrefsStore.getColor(fragment.preferenceStore, fragment.widgetId, key) }
                // x is kept as a function, not as a value, so the click listener can read the
                // stored color again each time it runs.
                val color = x()

                preference.colorValue = color

                // For example, 0xFF00FFFF shows as "#FF00FFFF", because %X prints an Int as
                // unsigned hex.
                preference.summary = "#%08X".format(color)

                preference.notifyChanged()

                preference.onPreferenceClickListener = PreferenceActionListener(fragment, x, key, 9)
                preference.onPreferenceChangeListener = PreferenceValueSaver(fragment, key, 1)
            }

            1 -> {
                preference as EditTextPreference
                val key = preference.key
                val preference = fragment.requirePreference(key) as EditTextPreference

                val value = fragment.preferenceStore.getString(fragment.widgetId, key)
                preference.text = value
                // A blank stored text shows the placeholder string instead of an empty summary.
                preference.summary = if (value.isBlank()) {
                    fragment.getString(R.string.widget_config_text_empty)
                } else {
                    value
                }

                preference.onPreferenceChangeListener = PreferenceActionListener(fragment, key, preference, 8)
            }

            else -> {
                preference as SwitchPreference
                val key = preference.key

                val preference = fragment.requirePreference(key) as SwitchPreference

                preference.isChecked = (PrefsStore.getBoolean(fragment.preferenceStore, fragment.widgetId, key))

                preference.onPreferenceChangeListener = PreferenceValueSaver(fragment, key, 0)

            }

        }
    }
}
