/*
 * Notification settings screen that supplies the base settings activity with its preferences
 * fragment.
 */
package net.garvotec.android.apps.barometer.activity

import android.os.Bundle

import app.notifications.settings.NotificationPreferencesFragment

import net.garvotec.android.commons.timeseries.notifications.ui.AbstractTimeSeriesNotificationsSettingsActivity as BasePreferencesActivity

class NotificationPreferencesActivity : BasePreferencesActivity() {

    override fun createSettingsFragment(): NotificationPreferencesFragment {
        val fragment = NotificationPreferencesFragment()
        // The fragment always receives a non-null, empty arguments bundle.
        fragment.arguments = Bundle()
        return fragment
    }

}
