/*
 * Checks the main-screen gauge settings: the manual scale's bounds dialog, its live preview, and
 * the gating of the manual scale type behind the customization pack. Each test starts after
 * resetBilling and an ownOnly() call with no SKU, and ownOnly() runs again afterwards. A test
 * grants the pack mid-way by calling ownOnly with its SKU string. Preferences are clicked as a
 * user would, and the main looper is idled after each click so dialogs open and stored values
 * propagate before they are checked.
 */
package net.garvotec.android.apps.barometer.settings

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainScreenGaugeConfigurationActivity
import net.garvotec.android.apps.barometer.activity.fragment.dialog.MainScreenGaugeConfigurationFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import settings.Settings
import testsupport.resetBilling

@RunWith(RobolectricTestRunner::class)
class GaugeConfigurationTest {
    @Before
    fun unpaid() {
        resetBilling()
        ownOnly()
    }

    @After
    fun unpaidAfter() = ownOnly()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun manualMinimumKeepsItsBoundsAndTheGaugeFollows() {
        // Units and scale type are written before the activity is built, so the screen opens in
        // manual mode with millibar labels and the minimum enabled.
        Settings.putString(R.string.preferences_key_units_pressure, "MILLIBAR")
        Settings.putString(R.string.preferences_key_scale_type, "MANUAL")
        val controller = Robolectric.buildActivity(MainScreenGaugeConfigurationActivity::class.java).setup()
        val activity = controller.get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.gauge_configuration_fragment) as MainScreenGaugeConfigurationFragment
        // findPreference looks up by key string, so the resource id is resolved through the
        // activity.
        val minimum = fragment.findPreference<Preference>(activity.getString(R.string.preferences_key_manual_scale_minimum_mbars))!!
        assertTrue(minimum.isEnabled)

        minimum.performClick()
        idle()
        // The latest dialog is the one the preference click just opened.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val edit = dialog.findViewById<EditText>(android.R.id.edit)!!
        // The EditText's grandparent is the container that also holds the dialog's message text.
        val content = edit.parent.parent as View
        // With the minimum in millibar, the dialog offers 0 to 950 mbar.
        assertEquals("Min: 0.0 mbar, max: 950.0 mbar", content.findViewById<TextView>(android.R.id.message).text.toString())
        val ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        edit.setText("960")
        // 960 lies above the 950 maximum, so OK is disabled until 900 is entered.
        assertFalse(ok.isEnabled)
        edit.setText("900")
        assertTrue(ok.isEnabled)
        ok.performClick()
        idle()
        // The value is stored as a float in millibar, and the summary shows it with one decimal
        // and the unit.
        assertEquals(900f, Settings.getFloat(R.string.preferences_key_manual_scale_minimum_mbars))
        assertEquals("900.0 mbar", minimum.summary)

        // the preview follows the stored setting at once
        fragment.findPreference<Preference>(activity.getString(R.string.preferences_key_manual_scale_number_of_decimal_places_on_scale))!!.performClick()
        idle()
        val decimals = ShadowDialog.getLatestDialog() as AlertDialog
        decimals.findViewById<EditText>(android.R.id.edit)!!.setText("2")
        decimals.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(2, activity.mGaugeView2.scaleDecimals)
        // Runs the remaining lifecycle steps so the activity ends within the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun changingTheScaleTypeNeedsTheUpgrade() {
        // No scale type is written here, so the stored default applies and the minimum starts
        // disabled.
        val activity = Robolectric.buildActivity(MainScreenGaugeConfigurationActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.gauge_configuration_fragment) as MainScreenGaugeConfigurationFragment
        val scaleType = fragment.findPreference<ListPreference>(activity.getString(R.string.preferences_key_scale_type))!!
        val minimum = fragment.findPreference<Preference>(activity.getString(R.string.preferences_key_manual_scale_minimum_mbars))!!
        assertFalse(minimum.isEnabled)

        scaleType.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, scaleType.findIndexOfValue("MANUAL"), 0)
        idle()
        // Choosing MANUAL without the pack leaves the stored type at AUTO and the minimum
        // disabled.
        assertEquals("AUTO", Settings.getString(R.string.preferences_key_scale_type))
        assertFalse(minimum.isEnabled)

        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The dialog's positive button starts UpgradeActivity, tagged "gauge_configuration" as its
        // source.
        val upgrade = shadowOf(activity).nextStartedActivity
        assertEquals("net.garvotec.android.apps.barometer.activity.UpgradeActivity", upgrade.component!!.className)
        assertEquals("gauge_configuration", upgrade.getStringExtra("UpgradeActivity.extras.SOURCE"))

        // with the customization pack the manual scale is taken and its settings open up
        ownOnly(activity.getString(R.string.sku_customization_pack))
        // The same choice is made again on the still-open screen, and this time it is kept.
        scaleType.performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, scaleType.findIndexOfValue("MANUAL"), 0)
        idle()
        assertEquals("MANUAL", Settings.getString(R.string.preferences_key_scale_type))
        assertTrue(minimum.isEnabled)
    }
}
