package listeners

import android.content.Intent
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import app.prefs.PrefsStore
import app.settings.SettingsFragment
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.colors.ColorPickerActivity

/**
 * The actions of a widget settings screen. Kind 9: a click on a colour preference opens the
 * colour picker with the current colour; the picked colour comes back to the fragment under
 * request 9165 with the preference key as its tag. Kind 8: a new text of a text preference is
 * stored for the widget and shown as its summary.
 */
class PreferenceActionListener private constructor(
    private val fragment: SettingsFragment,
    private val currentColor: (() -> Int)?,
    private val key: String,
    private val preference: EditTextPreference?,
    private val kind: Int
) : Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    constructor(fragment: SettingsFragment, currentColor: () -> Int, key: String, kind: Int) :
        this(fragment, currentColor, key, null, kind)

    constructor(fragment: SettingsFragment, key: String, preference: EditTextPreference, kind: Int) :
        this(fragment, null, key, preference, kind)

    override fun onPreferenceClick(preference: Preference): Boolean {
        val intent = Intent(fragment.requireContext(), ColorPickerActivity::class.java)
            .putExtra("selected.color", currentColor!!.invoke())
            .putExtra("extra.tag", key)
        fragment.startActivityForResult(intent, 9165)
        return true
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val text = newValue as String
        fragment.preferenceStore.putString(fragment.widgetId, key, text)
        this.preference!!.summary = if (text.isBlank()) fragment.getString(R.string.widget_config_text_empty) else text
        fragment.notifyPreferenceChanged()
        return true
    }
}
