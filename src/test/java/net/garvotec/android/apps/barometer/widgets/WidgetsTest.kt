/*
 * Drives the barometer's home-screen widgets and the colour picker under Robolectric. Readings are
 * written to the chart data store on a worker coroutine, and a widget id is bound to a single
 * provider. The matching configuration screen is then started with that id and confirmed, and the
 * test waits on the main looper until the shadow widget manager holds the drawn views. Billing is
 * reset before and after each test, so the chart widget starts locked; one test buys the product
 * part-way through to unlock it. onWorker and waitFor keep draining the main looper while they
 * block, so work posted back to the main thread still runs.
 */
package net.garvotec.android.apps.barometer.widgets

import android.app.Activity
import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.room.util.performBlocking
import app.billing2.BillingManager
import app.prefs.DefaultPrefsStore
import app.prefs.PrefsStore
import app.ui.ItemId
import app.ui.TimeSeriesRecord
import appconfig.DefaultSeriesFormatter
import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.ChartWidgetConfigActivity
import net.garvotec.android.apps.barometer.activity.SingleValueWidgetConfigActivity
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.commons.colors.ColorPickerActivity
import net.garvotec.android.commons.preferences.ColorPreference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import series.SeriesType
import settings.Settings
import widget.WidgetProviderBase
import java.util.concurrent.TimeUnit
import testsupport.resetBilling

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    /**
     * These are getters, so they are looked up on every access and always reach the application
     * Robolectric made for the current test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val manager: AppWidgetManager get() = AppWidgetManager.getInstance(context)

    /**
     * Reset on both sides of each test, so a purchase made in one test cannot leave charts
     * unlocked in the next.
     */
    @Before
    fun freshBilling() = resetBilling()

    @After
    fun unpaid() = resetBilling()

    /**
     * Runs block on Dispatchers.IO and blocks the test thread until it completes, idling the main
     * looper meanwhile. getCompleted returns the block's value, or rethrows its exception if it
     * failed.
     */
    private fun <T> onWorker(block: suspend () -> T): T {
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /**
     * Checks the condition before each idle, so a condition that is already true returns at once.
     * Otherwise it drains the main queue and sleeps 5 ms per round, failing with "timed out" after
     * 20 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** A reading four hours old, then the latest one, which is published with its trend. */
    private fun storeReadings(older: Float, latest: Float) {
        // Only the older reading is back-dated. The latest one takes the current time when it is
        // published.
        val time = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(4)
        onWorker {
            val dao = ChartRegistry.dataStore.database().timeSeriesDao()
            // The record starts with every optional field null, and the formatter then fills it
            // from the older ChartItem.
            val record = TimeSeriesRecord(ItemId(time, "ap"), SeriesType.MAP,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
            DefaultSeriesFormatter.format(ChartItem(time, older), record)
            // The older record goes straight into the table through the DAO's insert adapter,
            // inside a blocking database call. It therefore exists before the latest reading is
            // published.
            performBlocking(dao.db, false, true) { dao.insertAdapter.insert(it, listOf(record)) }
            // Only the latest reading is published. The older one reaches the widget only through
            // the stored series, which is what gives the trend something to compare against.
            ChartRegistry.publish("ap" to ChartItem(System.currentTimeMillis(), latest))
        }
    }

    /** A widget of [provider] placed with the id [id] and the given size in dp. */
    private fun place(provider: Class<*>, id: Int, widthDp: Int, heightDp: Int) {
        // Android hands the configuration screen's explicit update broadcast to [provider] alone;
        // Robolectric hands it to every receiver with the action (robolectric#3084), and the other
        // provider would then draw its own layout into this widget, whichever finishes last
        // winning. So only [provider]'s receiver stays registered.
        shadowOf(context as Application).registeredReceivers.map { it.broadcastReceiver }
            .filter { it is WidgetProviderBase && it.javaClass != provider }
            .forEach { context.unregisterReceiver(it) }
        // The size comes with the binding, as a launcher binds it, so that the widget is drawn
        // only by the update its configuration screen asks for (a later size change would draw
        // it at once, racing that update).
        shadowOf(manager).setAllowedToBindAppWidgets(true)
        // Only the minimum width and the maximum height are passed. The chart test expects these
        // same two numbers back in the bitmap (250 wide, 110 minus the title tall).
        manager.bindAppWidgetIdIfAllowed(id, ComponentName(context, provider), Bundle().apply {
            putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, widthDp)
            putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, heightDp)
        })
    }

    /**
     * The widget id travels in EXTRA_APPWIDGET_ID, as it does when a launcher opens a
     * configuration screen.
     */
    private fun configIntent(activity: Class<*>, id: Int) =
        Intent(context, activity).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)

    /**
     * Idling after the click lets the work the confirm handler posts run before the caller asserts
     * on the result or waits for the widget.
     */
    private fun confirm(activity: Activity) {
        activity.findViewById<View>(R.id.widgetSettingsConfirmFab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun singleValueWidgetConfiguredByIdShowsTheLatestReadingInTheUsersUnit() {
        // The unit is stored before the screen is built, so the widget text is formatted in inHg
        // rather than the default unit.
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.INHG.name)
        storeReadings(1010f, 1013.25f)
        // The id 5 has no meaning of its own. The same number must appear in the binding, the
        // configuration intent and every getViewFor lookup.
        place(SingleValueWidgetProvider::class.java, 5, 40, 40)

        val activity = Robolectric.buildActivity(
            SingleValueWidgetConfigActivity::class.java, configIntent(SingleValueWidgetConfigActivity::class.java, 5)
        ).setup().get()
        confirm(activity)

        // the confirm button gives the new widget its result and updates it
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result intent must carry back the same widget id the screen was started with.
        assertEquals(5, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(activity.isFinishing)
        // The expected text comes from the unit's own formatter, so the test does not fix the
        // exact inHg rendering.
        val expected = PressureUnit.INHG.formatValue(context, 1013.25f)
        // getViewFor can be null or still show old text until the update drawn after confirm
        // arrives, so the test waits instead of asserting once.
        waitFor { shadowOf(manager).getViewFor(5)?.findViewById<TextView>(R.id.appWidgetPressure)?.text == expected }
        val trendIcon = shadowOf(manager).getViewFor(5).findViewById<ImageView>(R.id.appWidgetPressureTrendIcon)
        // From 1010 four hours ago to 1013.25 now is a rise of 3.25, and the test expects that
        // rise to select the rising-rapidly icon.
        assertEquals(R.drawable.ic_trend_rising_rapidly, shadowOf(trendIcon.drawable).createdFromResId)
        // on the widget's stored background colour (the default)
        val container = shadowOf(manager).getViewFor(5).findViewById<View>(R.id.appwidget_container)
        assertEquals(0x80000000.toInt(), (container.background as? ColorDrawable)?.color)
    }

    @Test
    fun chartWidgetConfiguredByIdRendersItsChartWhenChartsAreUnlocked() {
        // Readings are stored before the screens open, so the chart has data to draw once it is
        // unlocked.
        storeReadings(1010f, 1012f)
        place(ChartWidgetProvider::class.java, 7, 250, 110)
        // The title is stored under widget 7's id before configuration, so the drawn label should
        // read "Home".
        DefaultPrefsStore.putString(7, context.getString(R.string.widget_config_preference_key_chart_title), "Home")
        val intent = configIntent(ChartWidgetConfigActivity::class.java, 7)

        // unpaid, the confirm button offers the upgrade and the widget gets no result
        val locked = Robolectric.buildActivity(ChartWidgetConfigActivity::class.java, intent).setup().get()
        confirm(locked)
        // The dialog that appears on confirm while unpaid is identified by its title, which must
        // be the charts-and-widgets product title.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(context.getString(R.string.sku_charts_and_widgets_title),
            dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The positive button starts the upgrade screen. Its source extra records that the request
        // came from chart widget configuration.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("chart_widget_configuration",
            shadowOf(locked).nextStartedActivity.getStringExtra("UpgradeActivity.extras.SOURCE"))
        // With no result intent set, the widget stays unconfigured.
        assertNull(shadowOf(locked).resultIntent)

        // Ownership is granted and purchases are queried again. waitFor is needed because
        // isPremium only turns true once that query has been delivered.
        testsupport.setPurchasedProducts("charts_and_widgets")
        val billing = BillingManager.getInstance(context)
        billing.queryPurchases()
        waitFor { billing.isPremium() }
        // A fresh screen is built from the same intent rather than reusing the locked one, which
        // has already shown its dialog.
        val activity = Robolectric.buildActivity(ChartWidgetConfigActivity::class.java, intent).setup().get()
        confirm(activity)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // the chart fills the widget below its title
        waitFor { shadowOf(manager).getViewFor(7)?.findViewById<ImageView>(R.id.widgetChart)?.drawable != null }
        val view = shadowOf(manager).getViewFor(7)
        val title = view.findViewById<TextView>(R.id.widgetLabel)
        assertEquals("Home", title.text)
        assertEquals(0xFFFFFFFF.toInt(), title.currentTextColor)
        val chart = (view.findViewById<ImageView>(R.id.widgetChart).drawable as BitmapDrawable).bitmap
        val titleHeight = context.resources.getDimensionPixelSize(R.dimen.chart_widget_title_height)
        // The width equals the bound 250, and the title's height in pixels is subtracted from 110.
        // For example, a 30 px title would leave an 80 px chart.
        assertEquals(250, chart.width)
        assertEquals(110 - titleHeight, chart.height)
    }

    @Test
    fun colourPickedLandsInThatWidgetsSettings() {
        // Widget 9 is never bound; its settings screen works from the id alone.
        val settings = Robolectric.buildActivity(
            ChartWidgetConfigActivity::class.java, configIntent(ChartWidgetConfigActivity::class.java, 9)
        ).setup().get()
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.widgetSettings) as PreferenceFragmentCompat
        val key = context.getString(R.string.widget_config_preference_key_chart_color)
        val preference = fragment.findPreference<ColorPreference>(key)!!
        preference.performClick()

        // Clicking the colour preference starts the picker for a result. The picker intent carries
        // the current colour, which is the unchanged default here, under "selected.color".
        val request = shadowOf(settings).nextStartedActivityForResult
        assertEquals(ColorPickerActivity::class.java.name, request.intent.component!!.className)
        assertEquals(0xFF2196F3.toInt(), request.intent.getIntExtra("selected.color", 0))

        // The picker is built from the request's own intent, so it opens on the colour the
        // preference passed.
        val picker = Robolectric.buildActivity(ColorPickerActivity::class.java, request.intent).setup().get()
        // Applying a hex value first gives the picker a known colour, so the two plus steps below
        // have a predictable result.
        picker.findViewById<EditText>(R.id.hexValue).setText("#FF006400")
        picker.findViewById<Button>(R.id.hexValueUpdateButton).performClick()
        // the RGB panel's + steps green from 100 to 102
        picker.findViewById<Button>(R.id.buttonRgb).performClick()
        val plus = picker.findViewById<View>(R.id.seekBarGreen).findViewById<Button>(R.id.buttonPlus)
        repeat(2) { plus.performClick() }
        picker.findViewById<Button>(R.id.buttonOk).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        assertTrue(picker.isFinishing)

        // The picker's result is handed back to the settings screen by hand, as Android would
        // deliver it.
        shadowOf(settings).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The new colour is stored under widget 9's id and also shown by the preference's value
        // and summary.
        assertEquals(0xFF006600.toInt(), PrefsStore.getColor(DefaultPrefsStore, 9, key))
        assertEquals(0xFF006600.toInt(), preference.colorValue)
        assertEquals("#FF006600", preference.summary)
        // another widget keeps its own colour
        assertEquals(0xFF2196F3.toInt(), PrefsStore.getColor(DefaultPrefsStore, 10, key))
    }

    @Test
    fun theHueBarGoesPast255Degrees() {
        // Pure magenta sits at hue 300, so a single plus step should move it to 301, which is
        // above 255.
        val magenta = Intent(context, ColorPickerActivity::class.java).putExtra("selected.color", 0xFFFF00FF.toInt())
        val picker = Robolectric.buildActivity(ColorPickerActivity::class.java, magenta).setup().get()
        val hue = picker.findViewById<View>(R.id.seekBarHue)
        assertEquals(context.getString(R.string.color_picker_hue), hue.findViewById<TextView>(R.id.esbLabel).text)
        assertEquals("300°", hue.findViewById<TextView>(R.id.esbValue).text)
        hue.findViewById<Button>(R.id.buttonPlus).performClick()
        picker.findViewById<Button>(R.id.buttonOk).performClick()
        // The expected colour is built from hue 301 at full saturation and value, so it only
        // matches if the hue really stepped past 255.
        assertEquals(Color.HSVToColor(floatArrayOf(301f, 1f, 1f)), shadowOf(picker).resultIntent.getIntExtra("selected.color", 0))
    }
}
