/*
 * Robolectric tests of TableViewActivity, the screen that lists stored pressure readings. Each
 * test writes ChartItems straight into the time-series database on an IO worker and then builds
 * the activity. It waits until the RecyclerView becomes visible, lays the list out at a fixed size
 * and reads each row back as text. The tests cover newest-first order under day headers, keeping
 * only one reading per minute, the sea-level display, swipe-to-delete and the CSV export shared
 * through a chooser. Every wait pumps the main looper, so work the activity posts to the main
 * thread keeps running while the test thread blocks.
 */
package net.garvotec.android.apps.barometer.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.text.format.DateUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.util.performBlocking
import app.ui.ItemId
import app.ui.TimeSeriesRecord
import appconfig.DefaultSeriesFormatter
import charts.ChartRegistry
import com.chauthai.swipereveallayout.SwipeRevealLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.model.Trend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import series.SeriesType
import settings.Settings
import java.io.File
import java.util.Calendar
import testsupport.forgetOpenScreens

@RunWith(RobolectricTestRunner::class)
class TableViewActivityTest {
    @After
    fun closeScreens() = forgetOpenScreens()


    /**
     * Runs a suspending block on Dispatchers.IO and blocks the test thread until it completes,
     * returning its value. If the block threw, getCompleted rethrows that exception here.
     */
    private fun <T> onWorker(block: suspend () -> T): T {
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        // The main looper is idled while waiting, so a block that waits on main-thread work cannot
        // stall forever.
        waitFor { job.isCompleted }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /**
     * Polls the condition every 5 ms and idles the main looper between polls. After 20 seconds it
     * fails with "timed out". A condition that is already true returns at once, without idling the
     * looper.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Builds epoch milliseconds in the default time zone from a day of one fixed month.
     * Milliseconds are cleared, so the same arguments always give the same value; seconds default
     * to 0.
     */
    private fun time(day: Int, hour: Int, minute: Int, second: Int = 0): Long =
        Calendar.getInstance().apply { set(2024, Calendar.MARCH, day, hour, minute, second); set(Calendar.MILLISECOND, 0) }.timeInMillis

    /**
     * Each item becomes a record keyed by its time and the "ap" series, with every column null
     * until DefaultSeriesFormatter fills it from the item. All records go in as one write on the
     * worker thread.
     */
    private fun store(vararg items: ChartItem) = onWorker {
        val dao = ChartRegistry.dataStore.database().timeSeriesDao()
        val records = items.map { item ->
            TimeSeriesRecord(ItemId(item.gmtTime, "ap"), SeriesType.MAP,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
                .also { DefaultSeriesFormatter.format(item, it) }
        }
        performBlocking(dao.db, false, true) { dao.insertAdapter.insert(it, records) }
    }

    /**
     * The timestamps the data store still holds for the "ap" series up to now. The deletion test
     * polls this until only the kept reading is left.
     */
    private fun storedTimes(): List<Long> =
        onWorker { ChartRegistry.dataStore.loadLast(System.currentTimeMillis(), "ap").keys.toList() }

    /**
     * The place is stored as the item's sensor and defaults to empty, which shows as an empty last
     * field in a row. The trend is set after construction.
     */
    private fun reading(time: Long, pressure: Float, place: String = "", trend: Trend = Trend.UNDEFINED) =
        ChartItem(time, pressure, sensor = place).also { it.trend = trend }

    /**
     * setup() runs create, start and resume. The list only becomes visible once its data is
     * loaded, so this waits for that before returning.
     */
    private fun open(): TableViewActivity {
        val activity = Robolectric.buildActivity(TableViewActivity::class.java).setup().get()
        waitFor { activity.findViewById<View>(R.id.recyclerView).visibility == View.VISIBLE }
        return activity
    }

    /** The rows the list shows, top down: a header's day, or a row's "time|pressure|place". */
    private fun rows(activity: TableViewActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Idles first, so that adapter updates posted to the looper reach the list before it is
        // measured.
        shadowOf(Looper.getMainLooper()).idle()
        // An exact 480 by 4000 px size gives the list room to lay out a child for every row. Rows
        // that would fall past 4000 px get no child and are missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(row: View): String {
        // Only header rows have a dayOfWeek view. For other rows, findViewById returns null and
        // the code falls through to join the three row fields.
        row.findViewById<TextView>(R.id.dayOfWeek)?.let { return it.text.toString() }
        return listOf(R.id.tvTime, R.id.tvAirPressure, R.id.tvLocationCode)
            .joinToString("|") { row.findViewById<TextView>(it).text.toString() }
    }

    /** Taps the export button; Butterknife's listener takes the next tap after the looper runs. */
    private fun export(activity: Activity) {
        activity.findViewById<View>(R.id.fab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The expected day and clock strings use the same DateUtils flags, so the assertions follow
     * whatever locale and time zone the test runs in.
     */
    private fun day(time: Long, activity: Activity) =
        DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY)

    private fun clock(time: Long, activity: Activity) =
        DateUtils.formatDateTime(activity, time, DateUtils.FORMAT_SHOW_TIME)

    @Test
    fun readingsShowNewestFirstUnderTheirDayHeaderAndTheExportHoldsThem() {
        // Millibar is chosen so that every pressure string ends in " mbar".
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.MILLIBAR.name)
        val monday = time(4, 10, 0)
        val tuesdayMorning = time(5, 9, 0)
        val tuesdayNoon = time(5, 12, 30)
        // The readings are stored oldest first; the list must reverse that order.
        store(reading(monday, 1013.25f, "HOME", Trend.STEADY), reading(tuesdayMorning, 1009.5f),
            reading(tuesdayNoon, 1005.0f, "WORK", Trend.FALLING_RAPIDLY))

        val activity = open()
        val shown = rows(activity)
        // Expected order: the Tuesday header, then noon before morning, then the Monday header.
        // The value 1013.25 is shown with one decimal, as 1013.3.
        assertEquals(listOf(
            day(tuesdayNoon, activity),
            "${clock(tuesdayNoon, activity)}|1005.0 mbar|WORK",
            "${clock(tuesdayMorning, activity)}|1009.5 mbar|",
            day(monday, activity),
            "${clock(monday, activity)}|1013.3 mbar|HOME"
        ), shown.map { text(it) })
        // shown[1] is the noon row, the first row under the first header.
        assertEquals(R.drawable.ic_trend_falling_rapidly,
            shadowOf(shown[1].findViewById<ImageView>(R.id.ivTrendImage).drawable).createdFromResId)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noDataCollectedYet).visibility)

        export(activity)
        // Unlike the list, the export runs oldest first and keeps the full value 1013.25. Column
        // 1, the human-readable date, is dropped before comparing because its text depends on the
        // locale.
        val lines = File(activity.filesDir, "export/export.csv").readLines()
        assertEquals("Timestamp (Unix Time)\tHuman readable date\tPressure (mBar)\tPlace Code", lines[0])
        assertEquals(listOf("$monday\t1013.25\tHOME", "$tuesdayMorning\t1009.5\t", "$tuesdayNoon\t1005.0\tWORK"),
            lines.drop(1).map { it.split("\t").let { c -> "${c[0]}\t${c[2]}\t${c[3]}" } })
        // The file is shared through a chooser that wraps a send intent of type text/csv. The send
        // intent's stream URI uses the app's export provider authority and the path
        // /export/export.csv.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("text/csv", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(activity.getString(R.string.export_content_provider_authorities), uri.authority)
        assertEquals("/export/export.csv", uri.path)
    }

    @Test
    fun readingsWithinOneMinuteOfADayShowOnceAsTheNewest() {
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.MILLIBAR.name)
        val dayBefore = time(3, 10, 15, 20)
        // The 10:15:05 reading (1001) disappears: of the two readings in minute 10:15 only the
        // later one, at 10:15:40 (1002), is shown. The reading from the day before at 10:15:20
        // keeps its own row.
        store(reading(dayBefore, 1000.0f), reading(time(4, 10, 15, 5), 1001.0f),
            reading(time(4, 10, 15, 40), 1002.0f), reading(time(4, 10, 16, 0), 1003.0f))

        val activity = open()
        // the same minute of the day before keeps its own row, under its day's header
        assertEquals(listOf(day(time(4, 10, 16), activity), "${clock(time(4, 10, 16), activity)}|1003.0 mbar|",
            "${clock(time(4, 10, 15), activity)}|1002.0 mbar|", day(dayBefore, activity), "${clock(dayBefore, activity)}|1000.0 mbar|"),
            rows(activity).map { text(it) })
    }

    @Test
    fun seaLevelDisplayUsesTheAltitudeOfTheKnownPlaceElseTheSetOne() {
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.MILLIBAR.name)
        Settings.putBoolean(R.string.preferences_key_display_mslp, true)
        Settings.putFloat(R.string.preferences_key_altitude, 330f)
        Settings.putFloat(R.string.preferences_key_temperature, 20f)
        Settings.putBoolean(R.string.preferences_key_my_places_enabled, true)
        Settings.putString(R.string.preferences_key_my_places,
            """[{"name":"Hut","placeCode":"HUT","altitudeMeters":1000.0},{"name":"New","placeCode":"NEW","altitudeMeters":-1.0}]""")
        // Newest first, the rows are: 10:00 with no place, giving 1000 + about 39 = 1039.1; 9:00
        // at HUT, giving 900 + about 110 = 1010.0; and 8:00 at NEW. NEW's altitude of -1.0 gives
        // 1039.1, the same as the set 330 m.
        store(reading(time(4, 8, 0), 1000f, "NEW"), reading(time(4, 9, 0), 900f, "HUT"), reading(time(4, 10, 0), 1000f))

        val activity = open()
        // 330 m at 20 °C adds about 39 mbar; the hut's 1000 m about 110 mbar
        assertEquals(listOf("1039.1 mbar", "1010.0 mbar", "1039.1 mbar"),
            rows(activity).drop(1).map { text(it).split("|")[1] })
    }

    @Test
    fun swipingARowAndTappingDeleteRemovesThatReading() {
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.MILLIBAR.name)
        val first = time(4, 10, 0)
        val second = time(4, 11, 0)
        store(reading(first, 1001.0f), reading(second, 1002.0f))
        val activity = open()
        // Before any deletion, the activity's result is still RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)

        // Index 2 is the 10:00 reading: index 0 is the header and index 1 is the newer 11:00
        // reading.
        val row = rows(activity)[2] as SwipeRevealLayout
        val now = SystemClock.uptimeMillis()
        // A leftward drag from x 400 to 100, all with the same timestamps, opens the swipe layout
        // and reveals the delete action.
        listOf(MotionEvent.ACTION_DOWN to 400f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 100f)
            .forEach { (action, x) -> row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10f, 0)) }
        assertTrue(row.isOpened)
        row.findViewById<View>(R.id.deleteRecordAction).performClick()

        // Each poll runs storedTimes on a worker inside waitFor, so the deletion has time to reach
        // the database.
        waitFor { storedTimes() == listOf(second) }
        assertEquals(listOf("1002.0 mbar"), rows(activity).drop(1).map { text(it).split("|")[1] })
        // After a deletion, the activity sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun exportBeforeTheListHasLoadedSharesNothing() {
        store(reading(time(4, 10, 0), 1001.0f))
        // The activity is only created and started, never resumed or waited on, so its list is not
        // loaded when the button is tapped.
        val activity = Robolectric.buildActivity(TableViewActivity::class.java).create().start().get()

        export(activity)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(File(activity.filesDir, "export/export.csv").exists())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loading).visibility)
    }
}
