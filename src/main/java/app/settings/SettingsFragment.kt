/*
 * Per-widget settings screen: subclasses supply widgetId, preferenceStore and the XML resource,
 * and onCreatePreferences binds every color, edit-text and switch preference to values scoped by
 * widgetId. Listeners save the edits and report them through notifyPreferenceChanged. Colors
 * picked in another activity arrive through onActivityResult, and setupListPreference fills list
 * choices at runtime.
 */
package app.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import galtarex.Logger2
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.SwitchPreference
import app.prefs.PrefsStore
import app.tasks2.PreferenceChangeListener
import net.garvotec.android.commons.preferences.ColorPreference

abstract class SettingsFragment : BasePreferenceFragment() {



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for this request code that carries data is handled; extra.tag
        // names the color preference, and a missing selected.color falls back to the default given
        // here.
        if (requestCode == 9165 && resultCode == Activity.RESULT_OK && data != null) {
            val k = (data.getSerializableExtra("extra.tag") as? String) ?: return
            val color = data.getIntExtra("selected.color", 0xff00ffff.toInt())
            Logger2.info("Setting color %s to widget configuration", "0x%08X".format(color))

            preferenceStore.sharedPreferences.edit().putInt(PrefsStore.scopedKey(widgetId, k), color).apply()
            // Storage is already written by this point; the !! throws if no preference with that
            // key is on this screen.
            val preference = findPreference<ColorPreference>(k)!!
            preference.colorValue = color
            preference.summary = "#%08X".format(color)

            preference.notifyChanged()
            notifyPreferenceChanged()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun notifyPreferenceChanged() {
        val activity = activity
        // The fragment itself takes precedence over its activity; if neither is a
        // PreferenceChangeHost, the change is only logged.
        if (this is PreferenceChangeHost) {
            this.onSettingsChanged()
        } else if (activity is PreferenceChangeHost) {
            activity.onSettingsChanged()
        } else {
            Logger2.debug(
                "Neither ${javaClass.name} nor ${activity?.javaClass?.name ?: "<null activity>"} implements ${PreferenceChangeHost::class.java.name}"
            )
        }
    }

    abstract val widgetId: Int
    abstract val preferenceStore: PrefsStore

    abstract fun getPreferenceResId(): Int

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(getPreferenceResId())
        forEachMatchingPreference(preferenceScreen, { it is ColorPreference }, PreferenceBinder(this, 0))
        forEachMatchingPreference(preferenceScreen, { it is EditTextPreference }, PreferenceBinder(this, 1))
        forEachMatchingPreference(
            preferenceScreen, { it is SwitchPreference }, PreferenceBinder(this, 2)
        )
    }

    fun setupListPreference(
        prefId: Int,
        entries: Array<CharSequence>,
        entryValues: Array<CharSequence>,
        onChanged: () -> Unit
    ) {
        val preference = findPreferenceByResId(prefId) as ListPreference
        // Entries and entry values are set before the value so that findIndexOfValue in
        // updateListSummary can match it, and onChanged then runs once for the initial value.
        preference.entries = entries
        preference.entryValues = entryValues

        val currentValue = preferenceStore.getStringRes(widgetId, prefId)
        preference.value = currentValue
        updateListSummary(preference, currentValue)
        preference.onPreferenceChangeListener = PreferenceChangeListener(this, prefId, preference, onChanged)

        onChanged()
    }
}
