package net.garvotec.android.apps.barometer.activity

import android.os.Bundle

import fragments.NotificationPreferencesFragment

import preferencefragment.BasePreferenceFragment

import preferencescreen.BasePreferencesActivity

class NotificationPreferencesActivity : BasePreferencesActivity() {

    override fun createFragment(): BasePreferenceFragment {
        val fragment = NotificationPreferencesFragment()
        // An empty Bundle keeps arguments non-null for the fragment.
        fragment.arguments = Bundle()
        return fragment
    }

}
