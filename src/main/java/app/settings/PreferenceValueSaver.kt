/*
 * Change listener that writes a switch's Boolean (kind 0) or a color's Int (any other kind)
 * straight to SharedPreferences under the widget-scoped key, then tells the fragment's host.
 * Returning true lets the preference accept the new value, and a newValue of the wrong type throws
 * ClassCastException.
 */
package app.settings

import galtarex.Logger2
import androidx.preference.Preference
import app.prefs.PrefsStore

class PreferenceValueSaver(val fragment: SettingsFragment, val key: String, val kind: Int) :
    Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (kind) {
            0 -> {
                fragment.preferenceStore.sharedPreferences.edit()
                    .putBoolean(PrefsStore.scopedKey(fragment.widgetId, key), newValue as Boolean)
                    .apply()
                fragment.notifyPreferenceChanged()
                return true
            }

            else -> {
                Logger2.info("Preference color changed to %s", "0x%08X".format(newValue))
                fragment.preferenceStore.sharedPreferences.edit().putInt(PrefsStore.scopedKey(fragment.widgetId, key), newValue as Int)
                    .apply()
                fragment.notifyPreferenceChanged()
                return true
            }
        }
    }
}
