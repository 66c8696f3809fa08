/*
 * Checks the notification settings screen with nothing purchased: the ongoing-notification switch
 * is locked and offers the upgrade, and the chart switch adds a chart to the preview. Stored
 * values are read from PrefsStore under NotificationPreferences with id 1, separately from what
 * the switches display. The preview fills in after the screen opens, so the tests poll it while
 * idling the main looper before asserting.
 */
package net.garvotec.android.apps.barometer.settings

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.SwitchPreference
import app.notifications.settings.NotificationPreferencesFragment
import app.prefs.PrefsStore
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.NotificationPreferencesActivity
import net.garvotec.android.commons.notifications.ui.NotificationPreviewPreference
import notification.NotificationPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.resetBilling

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {
    @Before
    fun unpaid() {
        // Before each test, billing is reset and ownOnly() is called with no SKU.
        resetBilling()
        ownOnly()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theOngoingNotificationSwitchStaysLockedUnpaid() {
        val activity = Robolectric.buildActivity(NotificationPreferencesActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.notificationSettingsContainer) as NotificationPreferencesFragment
        val key = activity.getString(R.string.notification_pref_key_config_is_enabled)
        val enabled = fragment.findPreference<SwitchPreference>(key)!!
        // on Android 12+ the logging service always shows its notification
        assertTrue(enabled.isChecked)
        // The switch shows as checked yet is disabled, so the user cannot change it.
        assertFalse(enabled.isEnabled)

        // turning it on unpaid is refused: the stored flag stays off and the upgrade is offered
        assertFalse(enabled.callChangeListener(true))
        // callChangeListener returning false is how the switch refuses the change; the stored flag
        // is still false even though the switch shows checked.
        assertFalse(PrefsStore.getBoolean(NotificationPreferences, 1, key))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The refusal dialog's positive button starts the upgrade screen, tagged "notifications"
        // as its source.
        val upgrade = shadowOf(activity).nextStartedActivity
        assertEquals("notifications", upgrade.getStringExtra("UpgradeActivity.extras.SOURCE"))

        // the preview shows the ongoing notification as it would be posted
        val preview = fragment.findPreference<NotificationPreviewPreference>(activity.getString(R.string.notification_pref_key_preview))!!
        // Polls up to 500 times, idling and sleeping 10 ms each round, until the subtitle is
        // filled; the loop itself never fails, but the assertions below do.
        repeat(500) { if (preview.subtitle.isEmpty()) { idle(); Thread.sleep(10) } }
        assertEquals(activity.getString(R.string.app_name), preview.appName)
        assertTrue(preview.subtitle.isNotEmpty())
        assertNotNull(preview.previewIcon)
    }

    @Test
    fun theChartSwitchPutsTheChartIntoTheNotification() {
        val activity = Robolectric.buildActivity(NotificationPreferencesActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.notificationSettingsContainer) as NotificationPreferencesFragment
        val key = activity.getString(R.string.notification_pref_key_config_is_chart_enabled)
        val preview = fragment.findPreference<NotificationPreviewPreference>(activity.getString(R.string.notification_pref_key_preview))!!
        repeat(500) { if (preview.subtitle.isEmpty()) { idle(); Thread.sleep(10) } }
        // With the chart switch off, the preview has no chart bitmap.
        assertNull(preview.chartBitmap)

        val chart = fragment.findPreference<SwitchPreference>(key)!!
        // performClick toggles the switch, and the new true value is in PrefsStore right after.
        chart.performClick()
        assertTrue(PrefsStore.getBoolean(NotificationPreferences, 1, key))
        // The bitmap appears later, so the same bounded poll waits for it.
        repeat(500) { if (preview.chartBitmap == null) { idle(); Thread.sleep(10) } }
        assertNotNull(preview.chartBitmap)
    }
}
