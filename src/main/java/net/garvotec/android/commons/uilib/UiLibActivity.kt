/*
 * Sets up the action bar from the constructor flag and the manifest label, and switches locale
 * when the forced-locale preference changes. The preference listener is registered in onResume and
 * removed in onPause, so changes are observed only while the activity is resumed.
 */
package net.garvotec.android.commons.uilib

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.os.Bundle
import android.view.MenuItem
import galtarex.LocaleUtils
import galtarex.Logger2
import com.zeugmasolutions.localehelper.LocaleAwareCompatActivity
import logging.ErrorLogger
import net.garvotec.android.apps.barometer.R
import settings.Settings

/**
 * Shared base activity class with uilib defaults.
 */
open class UiLibActivity @JvmOverloads constructor(val homeAsUpEnabled: Boolean = true) :
    LocaleAwareCompatActivity(), OnSharedPreferenceChangeListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(homeAsUpEnabled)
            it.setHomeButtonEnabled(homeAsUpEnabled)
        }
        // Reads this activity's own manifest entry so the action bar shows its label resource. A
        // labelRes of 0 means no label was declared, and the existing title is kept.
        try {
            val info =
                packageManager.getActivityInfo(
                    componentName,
                    PackageManager.GET_META_DATA or PackageManager.GET_ACTIVITIES
                )
            if (info.labelRes != 0) {
                supportActionBar?.setTitle(info.labelRes)
            }
        } catch (e: NameNotFoundException) {
            ErrorLogger.error(e, "Should never happen")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item closes the activity only when up navigation was enabled. Every other item,
        // and the home item when up navigation is disabled, goes to the superclass.
        return if (item.itemId == android.R.id.home && homeAsUpEnabled) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        Settings.getSharedPreferences().let {
            Logger2.debug("Unregistering shared preference change listener %s to %s", this, it)
            it.unregisterOnSharedPreferenceChangeListener(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val prefs = Settings.getSharedPreferences()
        Logger2.debug("Registering shared preference change listener %s to %s", this, prefs)
        prefs.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if (key == getString(R.string.pref_key_forced_locales)) {
            val localeCode = prefs?.getString(key, null)
            // A missing or whitespace-only code means no forced locale, so the current locale from
            // LocaleUtils is applied instead.
            if (localeCode == null || localeCode.isBlank()) {
                Logger2.debug("Reseting locale to default translation.")
                updateLocale(LocaleUtils.getCurrentLocale())
            } else {
                val newLocale = LocaleUtils.parseLocale(localeCode)
                // If parseLocale returns null, requireNotNull throws IllegalArgumentException with
                // this message and no locale is applied.
                requireNotNull(newLocale) { "I don't know how to handle null locale" }
                Logger2.debug(
                    "Updating locale to %s (based on code `%s`)", newLocale,
                    localeCode
                )
                updateLocale(newLocale)
            }
        }
    }
}
