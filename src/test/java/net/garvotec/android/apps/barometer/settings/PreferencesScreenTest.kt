/*
 * Drives the app preferences screen and checks that each choice reaches the place where it is
 * used. The pressure unit shows on the main screen's gauge, a forced language changes the default
 * locale, and the altitude is edited in the length unit and refreshes placed widgets. Premium
 * themes and the ads consent entry are checked as for an unpaid user. open builds the activity and
 * finds its PreferencesFragment, and choose opens a list preference's dialog and clicks the item
 * for a value. Billing is reset before each test; ownOnly() and forgetOpenScreens run after each
 * one, because some tests grant the pack or build extra screens.
 */
package net.garvotec.android.apps.barometer.settings

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.ListPreference
import androidx.preference.Preference
import net.garvotec.android.apps.barometer.R
import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.activity.PreferencesActivity
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.views.GaugeView2
import net.garvotec.android.apps.barometer.activity.fragment.PreferencesFragment
import net.garvotec.android.apps.barometer.widgets.SingleValueWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import settings.Settings
import org.junit.After
import org.junit.Before
import java.util.Locale
import testsupport.resetBilling
import testsupport.forgetOpenScreens

@RunWith(RobolectricTestRunner::class)
class PreferencesScreenTest {
    @Before
    fun unpaid() {
        resetBilling()
        ownOnly()
    }

    @After
    fun unpaidAfter() {
        ownOnly()
        forgetOpenScreens()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun open(): Pair<PreferencesActivity, PreferencesFragment> {
        val activity = Robolectric.buildActivity(PreferencesActivity::class.java).setup().get()
        // The fragment is found by its container id, so it exists only after setup() has run.
        return activity to activity.supportFragmentManager.findFragmentById(R.id.preferences_fragment) as PreferencesFragment
    }

    /** Picks [value] in the list dialog of [preference], as the user does. */
    private fun choose(preference: ListPreference, value: String) {
        // The click opens the list dialog and idling lets it show; the item is picked by the index
        // of its stored value rather than by its label.
        preference.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, preference.findIndexOfValue(value), 0)
        idle()
    }

    @Test
    fun aPressureUnitChoiceShowsOnTheMainScreensGauge() {
        val (activity, fragment) = open()
        val unit = fragment.findPreference<ListPreference>(activity.getString(R.string.preferences_key_units_pressure))!!
        // Inches of mercury is the unit the screen starts with here.
        assertEquals("inHg", unit.summary)
        choose(unit, "MILLIBAR")
        assertEquals("MILLIBAR", Settings.getString(R.string.preferences_key_units_pressure))
        assertEquals("mbar", unit.summary)

        // a reading, stored as the logging service stores it, shows in the chosen unit
        @Suppress("OPT_IN_USAGE")
        val stored = GlobalScope.async(Dispatchers.IO) { ChartRegistry.publish("ap" to ChartItem(System.currentTimeMillis(), 1015f)) }
        // The reading is published on the IO dispatcher; the loop pumps the main looper up to 2000
        // times, 5 ms apart, until the publish completes.
        repeat(2000) { if (!stored.isCompleted) { idle(); Thread.sleep(5) } }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The gauge is only checked after MainActivity has hidden its loading bar, which it does
        // once data has loaded.
        repeat(2000) { if (main.mLoadingDataProgressBar.visibility != View.GONE) { idle(); Thread.sleep(5) } }
        val gauge = main.mGaugeView
        assertTrue(gauge.isShown)
        // label and value are private in GaugeView2, so reflection reads them.
        assertEquals("mbar", GaugeView2::class.java.getDeclaredField("label").apply { isAccessible = true }.get(gauge))
        assertEquals(1015f, GaugeView2::class.java.getDeclaredField("value").apply { isAccessible = true }.getFloat(gauge), 0.001f)
    }

    @Test
    fun aForcedLanguageSwitchesTheLocale() {
        val (activity, fragment) = open()
        val language = fragment.findPreference<ListPreference>(activity.getString(R.string.pref_key_forced_locales))!!
        // The list's entry for "de" is the language's own name.
        assertEquals("Deutsch", language.entries[language.findIndexOfValue("de")])
        choose(language, "de")
        assertEquals("de", Settings.getString(R.string.pref_key_forced_locales))
        // Choosing the language changes the JVM default locale right away.
        assertEquals("de", Locale.getDefault().language)
    }

    @Test
    fun altitudeIsEditedInTheLengthUnitAndRefreshesThePlacedWidgets() {
        val app = RuntimeEnvironment.getApplication()
        val (activity, fragment) = open()
        // two single-value widgets are placed
        val widgets = shadowOf(AppWidgetManager.getInstance(activity))
        val widgetIds = intArrayOf(7, 8)
        widgetIds.forEach { widgets.bindAppWidgetId(it, ComponentName(app, SingleValueWidgetProvider::class.java)) }
        val altitude = fragment.findPreference<Preference>(activity.getString(R.string.preferences_key_altitude))!!
        // The stored altitude is 330 m, which the summary shows in whole feet: 330 / 0.3048 ≈
        // 1082.68, shown as 1083.
        assertEquals("1083 ft", altitude.summary)

        altitude.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val edit = dialog.findViewById<EditText>(android.R.id.edit)!!
        // The edit box shows the same value with one decimal, 1082.7.
        assertEquals("1082.7", edit.text.toString())
        edit.setText("100")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        // 100 ft is stored in metres: 100 × 0.3048 = 30.48.
        assertEquals(30.48f, Settings.getFloat(R.string.preferences_key_altitude), 0.01f)
        assertEquals("100 ft", altitude.summary)
        // The last APPWIDGET_UPDATE broadcast targets the provider and lists both bound ids.
        val update = shadowOf(app).broadcastIntents.last { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        assertEquals(SingleValueWidgetProvider::class.java.name, update.component!!.className)
        assertTrue(widgetIds.contentEquals(update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)))
    }

    @Test
    fun aLengthUnitChoiceShowsTheAltitudeInThatUnit() {
        val (activity, fragment) = open()
        val key = activity.getString(R.string.preferences_key_units_length)
        // SharedPreferences calls its listeners in no fixed order; here Settings' runs after the screen's
        val preferences = Settings.getSharedPreferences()
        // Settings is called by hand after the choice so its handler runs second, and it is
        // registered again afterwards for later use.
        preferences.unregisterOnSharedPreferenceChangeListener(Settings)
        choose(fragment.findPreference(key)!!, "M")
        Settings.onSharedPreferenceChanged(preferences, key)
        preferences.registerOnSharedPreferenceChangeListener(Settings)
        // 330 m is the same altitude that shows as 1083 ft in feet.
        assertEquals("330 m", fragment.findPreference<Preference>(activity.getString(R.string.preferences_key_altitude))!!.summary)
    }

    @Test
    fun aPremiumThemeIsRefusedUnpaidAndOffersTheCustomizationPack() {
        val (activity, fragment) = open()
        val theme = fragment.findPreference<ListPreference>(activity.getString(R.string.pref_key_theme))!!
        // Unpaid, the dark purple theme is refused and the stored theme stays LIGHT.
        choose(theme, "theme_dark_purple")
        assertEquals("LIGHT", Settings.getString(R.string.pref_key_theme))

        val offer = ShadowDialog.getLatestDialog() as AlertDialog
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // This screen starts the upgrade for a result, with "app_preferences" as its source tag.
        val upgrade = shadowOf(activity).nextStartedActivityForResult
        assertEquals("net.garvotec.android.apps.barometer.activity.UpgradeActivity", upgrade.intent.component!!.className)
        assertEquals("app_preferences", upgrade.intent.getStringExtra("UpgradeActivity.extras.SOURCE"))

        // with the customization pack the theme is taken
        ownOnly(activity.getString(R.string.sku_customization_pack))
        // Once the pack is granted, the same choice is stored.
        choose(theme, "theme_dark_purple")
        assertEquals("theme_dark_purple", Settings.getString(R.string.pref_key_theme))
    }

    @Test
    fun theAdsConsentEntryShowsTheConsentStatusUnpaid() {
        val (activity, fragment) = open()
        val ads = fragment.findPreference<Preference>(activity.getString(R.string.pref_key_ads))
        assertNotNull(ads)
        // Before any consent answer, the summary shows the unknown consent type.
        assertEquals(activity.getString(R.string.global_preferences_ads_settings_consent_type_unknown), ads!!.summary)
        ads.performClick()
        idle()
        // the consent service answered; the recreated screen shows the new status
        val (_, again) = open()
        assertEquals(activity.getString(R.string.global_preferences_ads_settings_consent_type_personalized),
            again.findPreference<Preference>(activity.getString(R.string.pref_key_ads))!!.summary)
    }
}
