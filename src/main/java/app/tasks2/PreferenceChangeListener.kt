/*
 * Handles a preference change in one of two modes, fixed by which constructor built the listener.
 * In mode 0 the new boolean is saved under a key scoped by slot. When it is true, the owner check
 * runs: on success target is called and the change is accepted; on failure false is written back,
 * onChanged is called and the change is rejected. When it is false, target is called and the
 * change is accepted. Mode 1 saves the chosen string for the fragment's widget, refreshes the list
 * summary and calls onChanged.
 */
package app.tasks2

import androidx.preference.ListPreference
import androidx.preference.Preference
import app.prefs.PrefsStore
import app.settings.SettingsFragment
import net.garvotec.android.apps.barometer.R
import notification.NotificationPreferences

// Serves two listeners: mode 0 toggles a notification config, mode 1 stores a list preference value.
class PreferenceChangeListener : Preference.OnPreferenceChangeListener {
    /**
     * Set only by the constructors, 0 by the lambda one and 1 by the SettingsFragment one;
     * onPreferenceChange casts owner, target and onChanged according to it.
     */
    val mode: Int

    /**
     * Mode 0: owner must return a Boolean, target runs when the change is kept, and onChanged runs
     * only when the owner check fails.
     */
    constructor(slot: Int, owner: () -> Any?, target: () -> Any?, onChanged: () -> Any?) : super() {
        this.mode = 0;
        this.owner = owner;
        this.target = target;
        this.slot = slot;
        this.onChanged = onChanged;
    }

    /**
     * Mode 1: slot is a string resource id that names the storage key, and target is the list
     * whose summary is refreshed.
     */
    constructor(owner: SettingsFragment, slot: Int, target: ListPreference, onChanged: Function0<*>) : super() {
        this.mode = 1;
        this.owner = owner;
        this.target = target;
        this.slot = slot;
        this.onChanged = onChanged;
    }

    /**
     * The return value decides whether the preference takes the new value; false leaves it
     * unchanged on screen.
     */
    override fun onPreferenceChange(owner: Preference, target: Any?): Boolean {
        when (this.mode) {
            0 -> {
                // A non-Boolean value throws ClassCastException here.
                val booleanValue = target as Boolean;
                val store = NotificationPreferences;
                val key = store.applicationContext.getString(R.string.notification_pref_key_config_is_enabled);
                // The flag is saved before the check runs; apply updates the in-memory preferences
                // at once and writes to disk in the background.
                store.sharedPreferences.edit().putBoolean(
                    PrefsStore.scopedKey(
                        slot,
                        key
                    ), booleanValue
                ).apply();
                if (booleanValue) {
                    // The owner result is cast to Boolean, so any other result throws.
                    if ((this.owner as () -> Any?).invoke() as Boolean) {
                        (this.target as () -> Any?).invoke();
                        return true;
                    }
                    // The check failed, so the stored flag is switched back off.
                    val disabledKey = store.applicationContext.getString(R.string.notification_pref_key_config_is_enabled);
                    store.sharedPreferences.edit()
                        .putBoolean(
                            PrefsStore.scopedKey(
                                slot,
                                disabledKey
                            ),
                            false
                        ).apply();
                    (this.onChanged as () -> Any?).invoke();
                    // Rejecting keeps the switch off, which matches the false just stored.
                    return false;
                }
                (this.target as () -> Any?).invoke();
                return true;
            }
            else -> {
                // Any mode other than 0 lands here, but only the second constructor sets such a
                // mode.
                val fragment = this.owner as SettingsFragment;
                val store = fragment.preferenceStore;
                val widgetId = fragment.widgetId;
                val value = target as String;
                val key = store.applicationContext.getString(this.slot);
                // The value is stored under the fragment's widgetId together with the resolved
                // key.
                store.putString(widgetId, key, value);
                fragment.updateListSummary(this.target as ListPreference, value);
                (this.onChanged as Function0<*>).invoke();
                return true;
            }
        }
    }


    /**
     * The fields are typed Any because the two modes hold different kinds of objects in them.
     */
    val slot: Int
    val onChanged: Any
    val target: Any
    val owner: Any

}
