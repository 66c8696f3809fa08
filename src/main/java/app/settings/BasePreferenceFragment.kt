/*
 * Base for androidx settings screens that keeps list and switch widgets in step with
 * SharedPreferences. While the fragment is resumed it listens to the screen's SharedPreferences
 * and routes each change by preference type. List values go through updateListSummary, which uses
 * a converter from summaryConverters when there is one and otherwise the entry that matches the
 * value. List preferences open ListPreferenceDialog instead of the library dialog. The theme
 * preference asks onThemeChangeRequested before the activity is recreated, and the companion holds
 * recursive helpers that walk preference groups and view trees.
 */
package app.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import galtarex.Logger2
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.preferences.ThemeSelectionPreference
import themes.ThemeDescriptor
import themes.ThemeUtils

abstract class BasePreferenceFragment : PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * onCreateAdapter chooses the adapter from this flag. PreferenceAdapter is used only when it is false.
     */
    val useDefaultAdapter = true
    /**
     * Keyed by preference key; when a list preference has an entry here, updateListSummary takes
     * the summary from this function instead of the matching entry label, and it does not set the
     * value index.
     */
    val summaryConverters = mutableMapOf<String, (String) -> String>()

    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        return if (useDefaultAdapter) PreferenceGroupAdapter(preferenceScreen) else PreferenceAdapter(
            preferenceScreen
        )
    }

    override fun onPause() {
        super.onPause()
        // Paired with the registration in onResume, so the listener runs only while the fragment
        // is resumed; changes written while it is paused never reach onSharedPreferenceChanged.
        preferenceScreen.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
    }

    override fun onResume() {
        super.onResume()
        preferenceScreen.sharedPreferences.registerOnSharedPreferenceChangeListener(this)

    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        // A null key names no preference to look up, so nothing is updated.
        if (key == null) return
        val preference = findPreference<Preference>(key)
        if (preference is ListPreference) {
            val value = sharedPreferences.getString(key, null)
            Logger2.debug("Preference %s has new value %s", key, value)

            updateListSummary(preference, value)
        } else if (preference is SwitchPreferenceCompat) {
            val checked = sharedPreferences.getBoolean(key, false)
            preference.isChecked = checked
            Logger2.debug("Preference %s has new value %s", key, checked)

        } else {
            // Any other type, or a key that is not on this screen (preference is null and is
            // logged as "null"), is only logged.
            Logger2.debug("Preference %s of type %s has new value", key, preference?.javaClass.toString())
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Use custom ListPreferenceDialog
        if (preference is ListPreference) {
            val listPreferenceDialog = ListPreferenceDialog()
            // The dialog base class finds its preference through the target fragment and this
            // "key" argument, so both must be set before show.
            listPreferenceDialog.arguments = Bundle(1).apply { putString("key", preference.key) }
            listPreferenceDialog.setTargetFragment(this, 0)
            listPreferenceDialog.show(
                parentFragmentManager,
                "androidx.preference.PreferenceFragment.DIALOG"
            )
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    /**
     * Whether the dialogs this screen shows may be dismissed. Screens override it.
     */
    open fun isDialogDismissable(): Boolean = false

    /**
     * Asked before the theme preference takes a new theme; returning false rejects the change.
     */
    open fun onThemeChangeRequested(theme: ThemeDescriptor): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An accepted theme is stored by the preference once this returns; the activity is
        // recreated after that so it inflates again in the new theme.
        findPreference<ThemeSelectionPreference>(getString(R.string.pref_key_theme))
            ?.setOnPreferenceChangeListener { _, newValue ->
                val accepted = onThemeChangeRequested(ThemeUtils.themes.getValue(newValue as String))
                if (accepted) {
                    view.post { activity?.recreate() }
                }
                // getValue above throws NoSuchElementException when newValue is not a key of
                // ThemeUtils.themes; returning false makes the preference drop the value and skips
                // the recreate.
                accepted
            }
    }

    fun findPreferenceByResId(prefId: Int): Preference {
        return requirePreference(getString(prefId))
    }

    fun requirePreference(key: String): Preference {
        val preference =
            findPreference<Preference>(key) ?: throw UnsupportedOperationException("Unable to find preference `$key`")
        return preference
    }

    /**
     * With a converter, a null value becomes an empty summary. Otherwise the value is matched
     * against entryValues: with entryValues ["a","b"] and value "b" the index is 1, so the summary
     * becomes entries[1] and the value index is set to 1. A null or unlisted value gives -1 and
     * leaves both untouched.
     */
    fun updateListSummary(preference: ListPreference, value: String?) {
        summaryConverters[preference.key]?.let {
            val summary = if (value != null) {
                it.invoke(value)
            } else {
                Logger2.warn("New value is null, setting summary to empty string")
                ""
            }
            Logger2.debug("New summary `%s` got via converter %s", summary, it)
            preference.summary = summary
            return
        }

        val index = preference.findIndexOfValue(value)
        if (index >= 0) {
            val entry = preference.entries[index]
            Logger2.debug("Updating summary to %s", entry)
            preference.summary = entry
            Logger2.debug("Updating value index to %d", index)
            preference.setValueIndex(index)
        } else {
            Logger2.warn("Index of value `%s` not found", value.toString())
        }
    }

    companion object {
        /**
         * Depth-first search in child order: each preference is compared before its own children
         * are searched, and the first match wins; a null key matches a preference whose key is
         * null.
         */
        @JvmStatic
        fun findPreferenceByKey(preferenceGroup: PreferenceGroup, key: String?): Preference? {
            for (p in 0 until preferenceGroup.preferenceCount) {
                val preference = preferenceGroup.getPreference(p)
                if (preference.key == key) {
                    return preference
                } else if (preference is PreferenceGroup) {
                    val subPref = findPreferenceByKey(preference, key)
                    if (subPref != null) {
                        return subPref
                    }
                }
            }
            return null
        }

        /**
         * Recurses into every PreferenceGroup without testing the group itself, so only leaf
         * preferences reach predicate; predicate must return a Boolean or the cast throws.
         */
        @JvmStatic
        fun forEachMatchingPreference(
            preferenceGroup: PreferenceGroup, predicate: (Preference) -> Any?, action: (Preference) -> Any?
        ) {
            for (p in 0 until preferenceGroup.preferenceCount) {
                val preference = preferenceGroup.getPreference(p)
                if (preference is PreferenceGroup) {
                    forEachMatchingPreference(preference, predicate, action)
                } else if (predicate(preference!!) as Boolean) {
                    action(preference)
                }
            }
        }

        /**
         * Walks the view tree depth-first; each ViewGroup that has at least one child gets its
         * start padding set to 0, while top, end and bottom padding are kept.
         */
        @JvmStatic
        fun applyPaddingToChildren(view: View) {
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    val childView = view.getChildAt(i)
                    applyPaddingToChildren(childView)
                    view.setPaddingRelative(0, view.paddingTop, view.paddingEnd, view.paddingBottom)
                }
            }
        }
    }
}
