/*
 * A base settings screen that inflates activity_notification_configuration through a final
 * createContentView. On first creation it places the subclass's NotificationPreferencesFragment
 * into notificationSettingsContainer.
 */
package net.garvotec.android.commons.notifications.ui

import android.os.Bundle
import content.ContentViewFactory
import layouts.LayoutContentViewFactory
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.ThemeSupportingPreferenceActivity
import app.notifications.settings.NotificationPreferencesFragment

abstract class AbstractNotificationSettingsActivity :
    ThemeSupportingPreferenceActivity(uiLibFlag = true) {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing fragment, and replacing it again would throw away its restored
        // state.
        if (bundle == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.notificationSettingsContainer, createSettingsFragment())
                .commit()
        }
    }

    final override fun createContentView(): ContentViewFactory =
        LayoutContentViewFactory(R.layout.activity_notification_configuration)

    abstract fun createSettingsFragment(): NotificationPreferencesFragment
}
