package settings

import androidx.preference.Preference

/**
 * Runs [first], then [second] only if [first] accepted the new value; the value is accepted when
 * both accept it.
 */
class ChainedPreferenceChangeListener(
    private val first: Preference.OnPreferenceChangeListener,
    private val second: Preference.OnPreferenceChangeListener
) : Preference.OnPreferenceChangeListener {
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean =
        first.onPreferenceChange(preference, newValue) && second.onPreferenceChange(preference, newValue)
}
