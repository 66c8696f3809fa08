/*
 * Drives MainActivity under Robolectric with readings written straight into the time-series store,
 * then checks the gauge, the trend, the chart and its zoom, the toolbar fade, the menu and table
 * targets, the disclaimer and ads consent, the offer banner, the autostart offer and the themes.
 * Database work runs on the IO dispatcher through onWorker, while waitFor keeps the main looper
 * running, so posted UI work can proceed while a test waits. Each test stores its readings and
 * settings first, then starts the screen through start().
 */
package net.garvotec.android.apps.barometer.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.room.util.performBlocking
import app.ui.ItemId
import app.ui.TimeSeriesRecord
import app.billing.Offer
import app.billing.OfferDateStorage
import app.billing.OfferManager
import appconfig.DefaultSeriesFormatter
import com.google.android.ump.UserMessagingPlatform
import galtarex.ServiceRegistry
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import lecho.lib.hellocharts.view.LineChartView
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.service.BarometerLoggingService
import net.garvotec.android.apps.barometer.views.GaugeView2
import net.garvotec.android.commons.licensing.upgradeactivity.view.LimitedTimeOfferBannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import series.SeriesType
import settings.Settings
import java.time.Duration
import java.util.concurrent.TimeUnit
import testsupport.forgetOpenScreens

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * A getter, so each use reads the Application of the test that is running.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    /**
     * One hour in milliseconds, 3,600,000, the unit of the reading ages below.
     */
    private val hour = TimeUnit.HOURS.toMillis(1)

    @After
    fun closeScreens() = forgetOpenScreens()

    /**
     * Runs the block on the IO dispatcher and waits through waitFor, which keeps the main looper
     * idling so work the block posts there still runs; getCompleted returns the result or throws
     * the block's exception.
     */
    private fun <T> onWorker(block: suspend () -> T): T {
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /**
     * Fails with "timed out" once 20 seconds have passed; each round runs queued main-looper work,
     * then sleeps 5 ms so other threads can make progress.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Stores a reading as the logging service's store does, at its own time. */
    private fun insert(item: ChartItem) = onWorker {
        // The record is keyed by the item's time and the series name "ap", the name
        // SourceDataRepository loads; its other fields stay empty until DefaultSeriesFormatter
        // writes the item into it.
        val dao = ChartRegistry.dataStore.database().timeSeriesDao()
        val record = TimeSeriesRecord(ItemId(item.gmtTime, "ap"), SeriesType.MAP,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
        DefaultSeriesFormatter.format(item, record)
        // The row goes in through the DAO's insert adapter inside performBlocking, not through
        // ChartRegistry.publish.
        performBlocking(dao.db, false, true) { dao.insertAdapter.insert(it, listOf(record)) }
    }

    /** Starts the main screen and waits until it has shown the stored readings. */
    private fun start(type: Class<out MainActivity> = MainActivity::class.java): MainActivity {
        // A subclass such as MainActivityDark can be passed; setup runs create, start and resume
        // before the wait.
        val activity = Robolectric.buildActivity(type).setup().get()
        waitFor { activity.mLoadingDataProgressBar.visibility == View.GONE }
        return activity
    }

    /**
     * Reads a private float field of the gauge by reflection, such as value, rangeFrom or rangeTo.
     */
    private fun GaugeView2.float(name: String): Float =
        GaugeView2::class.java.getDeclaredField(name).apply { isAccessible = true }.getFloat(this)

    /**
     * The chart is the container's first child.
     */
    private fun MainActivity.chart(): LineChartView = mLineChartViewContainer.getChildAt(0) as LineChartView

    @Test
    fun gaugeShowsTheLatestReadingInTheUserUnitAndTheTrend() {
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.INHG.name)
        insert(ChartItem(System.currentTimeMillis() - 4 * hour, 1012f))
        // the logging service's way in: stored with its trend against the reading 4 h older
        onWorker { ChartRegistry.publish("ap" to ChartItem(System.currentTimeMillis(), 1015f)) }

        val activity = start()
        assertTrue(activity.mGaugeView.isShown)
        // 1015 hPa × 0.02953 gives about 29.97 inHg, the unit set above.
        assertEquals(1015f * 0.02953f, activity.mGaugeView.float("value"), 0.001f)
        assertEquals(View.GONE, activity.mNoDataCollectedYet.visibility)
        assertTrue(activity.mTrendImage.isShown)
        // A rise of 3 hPa in 4 hours, from 1012 to 1015, is labelled as rising rapidly.
        assertEquals(activity.getString(R.string.main_trend_rising_rapidly), activity.mTrendLabel.text)
        assertFalse(activity.mTvNotEnoughData.isShown)
        // Both stored readings are points of the single chart line.
        assertEquals(2, activity.chart().lineChartData.lines.single().values.size)

        // the toolbar fades out over the first gauge_top_margin of scrolling
        val margin = activity.resources.getDimensionPixelSize(R.dimen.gauge_top_margin)
        // Half the margin gives an alpha near 0.5; twice the margin gives 0, so the fade stops at
        // fully transparent instead of going below it.
        activity.mScrollView!!.scrollTo(0, margin / 2)
        assertEquals(0.5f, activity.mToolbar.alpha, 0.05f)
        activity.mScrollView!!.scrollTo(0, margin * 2)
        assertEquals(0f, activity.mToolbar.alpha, 0.001f)
    }

    @Test
    fun gaugeShowsTheSeaLevelPressureWhileThatDisplayIsOn() {
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.HPA.name)
        // With this switch on, the gauge uses the altitude and temperature set below rather than
        // the raw reading.
        Settings.putBoolean(R.string.preferences_key_display_mslp, true)
        Settings.putFloat(R.string.preferences_key_altitude, 330f)
        Settings.putFloat(R.string.preferences_key_temperature, 20f)
        insert(ChartItem(System.currentTimeMillis(), 1000f))
        // 330 m at 20 °C: 1039.1 hPa, as the notification, the table and the widgets show it
        assertEquals(1039.1f, start().mGaugeView.float("value"), 0.05f)
    }

    @Test
    fun aReadingWithoutAnOlderOneShowsNotEnoughDataForTheTrend() {
        // A single reading has no older one to compare with, so the trend image and label stay
        // hidden.
        insert(ChartItem(System.currentTimeMillis(), 1013f))
        val activity = start()
        assertTrue(activity.mTvNotEnoughData.isShown)
        assertFalse(activity.mTrendImage.isShown)
        assertFalse(activity.mTrendLabel.isShown)
    }

    @Test
    fun gaugeScaleIsTheUnitDefaultOnAutoAndTheStoredOneOnManual() {
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.INHG.name)
        insert(ChartItem(System.currentTimeMillis(), 1013f))
        var gauge = start().mGaugeView
        // On auto the range is 950 to 1050 hPa converted to the user's unit: about 28.05 to 31.01
        // inHg.
        assertEquals(950f * 0.02953f, gauge.float("rangeFrom"), 0.001f)
        assertEquals(1050f * 0.02953f, gauge.float("rangeTo"), 0.001f)

        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.HPA.name)
        // On MANUAL the stored bounds are in mbar, so with the unit set to HPA they appear
        // unchanged; the count of labelled divisions becomes the gauge's rangeSteps.
        Settings.putString(R.string.preferences_key_scale_type, "MANUAL")
        Settings.putFloat(R.string.preferences_key_manual_scale_minimum_mbars, 980f)
        Settings.putFloat(R.string.preferences_key_manual_scale_maximum_mbars, 1040f)
        Settings.putFloat(R.string.preferences_key_manual_scale_divisions_with_label, 6f)
        // A second start reads the changed settings; the earlier screen is not reused.
        gauge = start().mGaugeView
        assertEquals(980f, gauge.float("rangeFrom"), 0.001f)
        assertEquals(1040f, gauge.float("rangeTo"), 0.001f)
        assertEquals(6, GaugeView2::class.java.getDeclaredField("rangeSteps").apply { isAccessible = true }.getInt(gauge))
        assertEquals(1013f, gauge.float("value"), 0.001f)
    }

    @Test
    fun chartShowsTheLast30DaysAndItsButtonsZoomWithinThem() {
        val now = System.currentTimeMillis()
        // Readings at ages of 960, 240, 24 and 0 hours.
        for (age in listOf(40 * 24 * hour, 10 * 24 * hour, 24 * hour, 0L)) {
            insert(ChartItem(now - age, 1010f))
        }
        val activity = start()
        val chart = activity.chart()
        // the 40 days old reading is out; the time runs up to the newest reading
        assertEquals(3, chart.lineChartData.lines.single().values.size)
        // The x axis counts hours back from the newest reading: the 10-day-old reading sets the
        // left edge at -240, and a full viewport is 240 wide.
        assertEquals(-240f, chart.maximumViewport.left, 0.01f)
        assertEquals(0f, chart.maximumViewport.right, 0.01f)
        assertEquals(240f, chart.currentViewport.width(), 0.01f)

        activity.findViewById<View>(R.id.btnChartZoomIn).performClick()
        // One zoom-in takes the stored percentage from 100 to 50; the view keeps its right edge at
        // the newest reading and is 120 hours wide.
        assertEquals(50f, Settings.getFloat(R.string.preferences_key_viewport_pct), 0.01f)
        assertEquals(120f, chart.currentViewport.width(), 0.01f)
        assertEquals(0f, chart.currentViewport.right, 0.01f)
        // Three zoom-outs from 50 stop at 100, and nine zoom-ins stop at 5, the two ends the
        // stored percentage stays within.
        repeat(3) { activity.findViewById<View>(R.id.btnChartZoomOut).performClick() }
        assertEquals(100f, Settings.getFloat(R.string.preferences_key_viewport_pct), 0.01f)
        repeat(9) { activity.findViewById<View>(R.id.btnChartZoomIn).performClick() }
        // 5% of the 240-hour range is the 12 hours that the next start shows.
        assertEquals(5f, Settings.getFloat(R.string.preferences_key_viewport_pct), 0.01f)

        // the chosen time frame is kept for the next start
        assertEquals(12f, start().chart().currentViewport.width(), 0.01f)
    }

    @Test
    fun menuAndTableButtonOpenTheirScreens() {
        val activity = start()
        // Each menu item must be handled and must start the named screen; only the upgrade entry
        // is checked for its source extra.
        val expected = mapOf(
            R.id.main_activity_menu_settings to "net.garvotec.android.apps.barometer.activity.PreferencesActivity",
            R.id.main_activity_menu_location_based_features to "net.garvotec.android.apps.barometer.activity.LocationBasedFeaturesActivity",
            R.id.main_activity_menu_notification_settings to "net.garvotec.android.apps.barometer.activity.NotificationPreferencesActivity",
            R.id.main_activity_menu_about to "net.garvotec.android.commons.appbase.activity.abouttheapp.AboutTheAppActivity",
            R.id.main_activity_menu_upgrade_app to "net.garvotec.android.apps.barometer.activity.UpgradeActivity"
        )
        for ((item, screen) in expected) {
            assertTrue(shadowOf(activity).clickMenuItem(item))
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(screen, intent.component!!.className)
            if (item == R.id.main_activity_menu_upgrade_app) {
                assertEquals("main_activity_menu", intent.getStringExtra("UpgradeActivity.extras.SOURCE"))
            }
        }
        activity.findViewById<View>(R.id.fabTableView).performClick()
        // The table screen is started for a result, under request code 149.
        val table = shadowOf(activity).nextStartedActivityForResult
        assertEquals("net.garvotec.android.apps.barometer.activity.TableViewActivity", table.intent.component!!.className)
        assertEquals(149, table.requestCode)
    }

    @Test
    fun disclaimerConfirmedWithItsBoxTickedShowsNoMoreAndTheAdsConsentFollows() {
        var activity = start()
        val consent = UserMessagingPlatform.getConsentInformation(context)
        // unpaid: once the purchases are known, the consent waits for the disclaimer
        waitFor { activity.adsConsentRequired }
        // Until the disclaimer is confirmed, the consent information does not allow ad requests.
        assertFalse(consent.canRequestAds())
        val disclaimer = activity.supportFragmentManager.findFragmentByTag("DisclaimerDialog") as DialogFragment
        val dialog = disclaimer.dialog as AlertDialog
        // The box is ticked before the positive button is pressed, so the dismissal is stored in
        // the settings and the dialog does not come back on the next start.
        dialog.findViewById<CheckBox>(R.id.fragment_dialog_disclaimer_checkbox)!!.isChecked = true
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.disclaimerSeen)
        assertTrue(Settings.getBoolean(R.string.preferences_key_disclaimer_dismissed))
        assertTrue(consent.canRequestAds())

        activity = start()
        assertNull(activity.supportFragmentManager.findFragmentByTag("DisclaimerDialog"))
        assertTrue(activity.disclaimerSeen)
    }

    @Test
    fun limitedTimeOfferBannerOpensTheUpgradeScreenWithTheOfferAndCloses() {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        // An offer range from today to three days later is stored under after_x_days_8 in the
        // OfferAfterOneWeekOfUsage preferences, so the banner has a current offer to show.
        OfferDateStorage(context.getSharedPreferences("OfferAfterOneWeekOfUsage", Context.MODE_PRIVATE))
            .saveRange("after_x_days_8", today, today.plus(DatePeriod(days = 3)))
        val activity = start()
        val banner = activity.findViewById<LimitedTimeOfferBannerView>(R.id.ltoBanner)
        waitFor { banner.isShown }
        assertTrue(banner.findViewById<TextView>(R.id.offerText).text.isNotEmpty())

        banner.performClick()
        // A tap opens UpgradeActivity for a result, under code 329, carrying the source and the
        // offer itself as a parcelable.
        val upgrade = shadowOf(activity).nextStartedActivityForResult
        assertEquals(UpgradeActivity::class.java.name, upgrade.intent.component!!.className)
        assertEquals("limited_time_offer", upgrade.intent.getStringExtra("UpgradeActivity.extras.SOURCE"))
        @Suppress("DEPRECATION")
        assertEquals("after_x_days_8", upgrade.intent.getParcelableExtra<Offer>("UpgradeActivity.extras.LIMITED_TIME_OFFER")!!.offerId)
        assertEquals(329, upgrade.requestCode)

        // Closing hides the banner and records the offer id among the dismissed ones, kept by the
        // OfferManager taken from ServiceRegistry.
        banner.findViewById<View>(R.id.btnClose).performClick()
        assertFalse(banner.isShown)
        val offers = ServiceRegistry.getService(OfferManager::class.java) as OfferManager
        assertTrue(offers.dismissedOfferIdsStorage.contains("after_x_days_8"))
    }

    @Test
    fun autostartIsOfferedWhileTheLoggingServiceIsNotRunning() {
        val activity = start()
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // the screen asked for one reading at its start
        val started = generateSequence { application.nextStartedService }.toList()
        assertTrue(started.any { it.getStringExtra("extra.tag") == "SINGLE_POLL" })

        // The autostart dialog is there once a second of main-looper time has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val autostart = activity.supportFragmentManager.findFragmentByTag("AutostartConfirmationDialog") as DialogFragment
        val dialog = autostart.dialog as AlertDialog
        assertEquals(activity.getString(R.string.dialog_autostart_confirmation_text_1),
            dialog.findViewById<TextView>(R.id.tv1)!!.text.toString())
        // Confirming stores autostart as on and starts BarometerLoggingService tagged
        // MAIN_ACTIVITY.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Settings.getBoolean(R.string.preferences_key_autostart))
        val service = application.nextStartedService
        assertEquals(BarometerLoggingService::class.java.name, service.component!!.className)
        assertEquals("MAIN_ACTIVITY", service.getStringExtra("extra.tag"))
    }

    @Test
    fun themeSettingAndTheDarkTwinApplyTheirThemes() {
        Settings.putString(R.string.pref_key_theme, "theme_dark_purple")
        // MainActivityDark starts with the stored dark purple theme, and with no readings stored
        // it shows the no-data view.
        val dark = start(MainActivityDark::class.java)
        assertEquals(R.style.UiLib_Theme_Purple_NoActionBar, shadowOf(dark).callGetThemeResId())
        assertTrue(dark.mNoDataCollectedYet.isShown)

        // a theme chosen while the screen is away applies when it comes back
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The theme changes while the controller is paused; after resume and an idle, the activity
        // from controller.get() has the light theme.
        controller.pause()
        Settings.putString(R.string.pref_key_theme, "LIGHT")
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.style.AppTheme_NoActionBar, shadowOf(controller.get()).callGetThemeResId())
    }
}
