/*
 * Exercises background pressure logging end to end under Robolectric. The shadow sensor manager
 * gets a pressure sensor, the logging service is built from the start intents the program queued,
 * and readings are fed to whatever listener the service registers. Database work runs through
 * onWorker on the IO dispatcher while waitFor keeps idling the main looper, so code that hops
 * between threads can finish as it would on a device. stored and insert read and write the "ap"
 * series of ChartRegistry's data store directly, which lets tests seed history and check what was
 * kept. The tests also cover trends, the outlier filter, the ongoing notification's Stop action
 * and migration from the version 1 schema.
 */
package net.garvotec.android.apps.barometer.service

import android.app.Notification
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.widget.Button
import androidx.room.Room
import androidx.room.util.performBlocking
import app.ui.SchemaMigration
import app.ui.TimeSeriesQuery
import net.garvotec.android.commons.timeseries.db.TimeSeriesDatabase
import app.alerts.recordSample
import app.ui.ItemId
import app.ui.TimeSeriesRecord
import appconfig.DefaultSeriesFormatter
import appconfig.DefaultSeriesReader
import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.ConfirmServiceStopActivity
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.apps.barometer.model.Trend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import series.SeriesType
import settings.Settings
import java.util.concurrent.TimeUnit
import testsupport.forgetOpenScreens

@RunWith(RobolectricTestRunner::class)
class PressureLoggingTest {
    /**
     * Read on each access, so every use gets the application of the current test.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs [block] off the main thread while the main looper keeps running, as on a device. */
    private fun <T> onWorker(block: suspend () -> T): T {
        // async on the IO dispatcher keeps the block off the test thread; the test thread then
        // only pumps the main looper until the job completes.
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        waitFor { job.isCompleted }
        // getCompleted returns the block's value, or rethrows its exception if the block failed.
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    private fun waitFor(condition: () -> Boolean) {
        // A 20-second deadline; once it passes, the assertion fails the test with "timed out"
        // instead of letting it hang.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Each round runs pending main-thread work and then sleeps 5 ms, giving worker threads
            // time to progress before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Covers the last day of the "ap" series, which spans every reading these tests write,
     * including the ones seeded 4 hours back.
     */
    private fun stored(): List<ChartItem> =
        onWorker { ChartRegistry.dataStore.loadLast(TimeUnit.DAYS.toMillis(1), "ap").values.map { it as ChartItem } }

    private fun insert(item: ChartItem) = onWorker {
        // Writes through the DAO's insert adapter without going through ChartRegistry.publish.
        val dao = ChartRegistry.dataStore.database().timeSeriesDao()
        // The key pairs the item's time with the "ap" series code; all fifteen value slots start
        // null, and DefaultSeriesFormatter then writes the item's values into the record.
        val record = TimeSeriesRecord(ItemId(item.gmtTime, "ap"), SeriesType.MAP,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
        DefaultSeriesFormatter.format(item, record)
        performBlocking(dao.db, false, true) { dao.insertAdapter.insert(it, listOf(record)) }
    }

    @Test
    fun pressureFedToTheSensorIsStoredFromTheProgramStart() {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Without a pressure sensor on the shadow manager, the service has nothing to listen to.
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE))
        // the program's start asked for the logging service in the foreground
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // The intent queued at program start must target the logging service before a service is
        // built from it.
        assertEquals(BarometerLoggingService::class.java.name, intent.component!!.className)
        // Building with that intent, then calling create and startCommand, replays what the system
        // does for that start request.
        val controller = Robolectric.buildService(BarometerLoggingService::class.java, intent).create()
        val service = controller.get()
        controller.startCommand(0, 1)

        // The service registers its listener asynchronously, so the event is only sent once a
        // listener exists.
        waitFor { shadowOf(sensorManager).listeners.isNotEmpty() }
        val event = SensorEventBuilder.newBuilder(
            sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), floatArrayOf(1013.25f)
        ).build()
        shadowOf(sensorManager).sendSensorEventToListeners(event)
        // Storing happens off the main thread; waitFor polls the table until the row appears.
        waitFor { stored().isNotEmpty() }

        // single() also fails if more than one row was stored, so one event yields exactly one
        // reading.
        val item = stored().single()
        assertEquals(1013.25f, item.pressureMilliBars, 0.001f)
        assertEquals("", item.placeCode)
        // After its one reading, the service has unregistered from the sensor.
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
        controller.destroy()
    }

    @Test
    fun aColdStartsTwoPollRequestsStoreOneReading() {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE))
        // the program's start asks for the periodic polling, the main screen's start for one poll
        val periodical = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // Building MainActivity queues the second start request, the SINGLE_POLL one.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val single = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals("SINGLE_POLL", single.getStringExtra("extra.tag"))
        // Both requests reach the same service instance, with start ids 1 and 2, as two start
        // calls during one cold start would.
        val controller = Robolectric.buildService(BarometerLoggingService::class.java, periodical).create()
        controller.startCommand(0, 1)
        controller.withIntent(single).startCommand(0, 2)

        // one poll reads the sensor while the other waits
        waitFor { shadowOf(sensorManager).listeners.isNotEmpty() }
        // settle gives the second poll time to register a listener of its own, so the count of 1
        // below shows that it did not.
        settle()
        assertEquals(1, shadowOf(sensorManager).listeners.size)
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
            sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), floatArrayOf(1013.25f)
        ).build())
        // then the other finds that reading and reads no more
        waitFor { stored().isNotEmpty() }
        // Waiting again after the first row appears lets the waiting poll finish; the assertions
        // then show it added neither a listener nor a row.
        settle()
        assertTrue(shadowOf(sensorManager).listeners.isEmpty())
        assertEquals(1, stored().size)
        controller.destroy()
        forgetOpenScreens()
    }

    /** Lets the service's coroutines run on for a while. */
    private fun settle() {
        // The 500 ms pause runs through waitFor, so the main looper keeps being idled instead of
        // the thread just sleeping.
        val end = System.currentTimeMillis() + 500
        waitFor { System.currentTimeMillis() > end }
    }

    @Test
    fun ongoingNotificationShowsThePressureInTheUsersUnitAndItsStopActionStopsTheService() {
        // The pressure unit is set before the service starts, so the notification after the first
        // reading uses hPa.
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.HPA.name)
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        shadowOf(sensorManager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE))
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        val controller = Robolectric.buildService(BarometerLoggingService::class.java, intent).create()
        val service = controller.get()
        controller.startCommand(0, 1)
        waitFor { shadowOf(sensorManager).listeners.isNotEmpty() }
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
            sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE), floatArrayOf(1013.25f)
        ).build())

        // after the reading, the ongoing notification shows it in the user's unit
        val title = context.getString(R.string.polling_service_title_v2, PressureUnit.HPA.formatValue(context, 1013.25f))
        // The title is built from the same string resource and unit formatter, and the wait ends
        // once the service's last foreground notification carries it.
        waitFor { shadowOf(shadowOf(service).lastForegroundNotification).contentTitle == title }
        val notification = shadowOf(service).lastForegroundNotification
        // The notification must carry the ongoing flag.
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
        // single() also asserts that Stop is the notification's only action.
        val stop = notification.actions.single()
        assertEquals(context.getString(R.string.notification_action_stop_service), stop.title)

        // its Stop action opens the confirm-stop screen, whose stop button stops the service
        val confirm = shadowOf(stop.actionIntent).savedIntent
        assertEquals(ConfirmServiceStopActivity::class.java.name, confirm.component!!.className)
        val activity = Robolectric.buildActivity(ConfirmServiceStopActivity::class.java, confirm).setup().get()
        // The click must both stop the service, seen as the next stopped-service request, and
        // finish the confirm screen.
        activity.findViewById<Button>(R.id.btnStopMonitoring).performClick()
        assertEquals(BarometerLoggingService::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStoppedService.component!!.className)
        assertTrue(activity.isFinishing)
        controller.destroy()
    }

    @Test
    fun trendComparesWithAReadingThreeToFiveHoursOlderAtTheSamePlace() {
        val now = System.currentTimeMillis()
        val hour = TimeUnit.HOURS.toMillis(1)
        // Seeded history: HOME 1010 at 4 h ago, WORK 1000 one minute later, HOME 1020 at 2 h ago.
        insert(ChartItem(now - 4 * hour, 1010.0f, sensor = "HOME"))
        insert(ChartItem(now - 4 * hour + 60_000, 1000.0f, sensor = "WORK"))
        insert(ChartItem(now - 2 * hour, 1020.0f, sensor = "HOME"))

        fun trendOf(pressure: Float, place: String): Trend {
            // The trend is read from the published item itself once publish has completed.
            val item = ChartItem(System.currentTimeMillis(), pressure, sensor = place)
            // Each reading published here is also stored, but being only seconds old, it lies
            // outside the 3–5 hour window for the later calls.
            onWorker { ChartRegistry.publish("ap" to item) }
            return item.trend
        }
        // only the 4 h old reading at the same place counts: not the 2 h old one, not WORK's
        assertEquals(Trend.RISING_RAPIDLY, trendOf(1012.5f, "HOME"))
        // Compared with HOME's 1010: +1.0 mbar is steady, −1.5 falls slowly and −2.0 falls
        // rapidly.
        assertEquals(Trend.STEADY, trendOf(1011.0f, "HOME"))
        assertEquals(Trend.FALLING_SLOWLY, trendOf(1008.5f, "HOME"))
        assertEquals(Trend.FALLING_RAPIDLY, trendOf(1008.0f, "HOME"))
        // WORK is compared with its own 1000, so +1.5 rises slowly; CABIN has no older reading, so
        // its trend is undefined.
        assertEquals(Trend.RISING_SLOWLY, trendOf(1001.5f, "WORK"))
        assertEquals(Trend.UNDEFINED, trendOf(1001.5f, "CABIN"))
        // the trend is stored with the reading
        assertEquals(Trend.RISING_RAPIDLY, stored().first { it.pressureMilliBars == 1012.5f }.trend)
    }

    @Test
    fun outlierFilterKeepsOnlyReadingsBetweenTheBounds() {
        // With the filter on, 950 and 1050 mbar bound what is kept.
        Settings.putBoolean(R.string.preferences_key_filter_out_outliers, true)
        Settings.putFloat(R.string.preferences_key_filter_ignore_values_bellow_millibars, 950f)
        Settings.putFloat(R.string.preferences_key_filter_ignore_values_above_millibars, 1050f)
        // only a saved reading counts as recorded
        for (pressure in listOf(1013f, 940f, 1060f)) {
            // recordSample returns true only for 1013; 940 is below the floor and 1060 above the
            // ceiling, so both return false.
            assertEquals(pressure == 1013f, onWorker { recordSample(null, context, "test", pressure, null) })
        }
        assertEquals(listOf(1013f), stored().map { it.pressureMilliBars })

        Settings.putBoolean(R.string.preferences_key_filter_out_outliers, false)
        // With the filter off, the same 1060 refused above is stored.
        onWorker { recordSample(null, context, "test", 1060f, null) }
        assertTrue(stored().any { it.pressureMilliBars == 1060f })
    }

    @Test
    fun version1DatabaseIsMigratedWithItsReadings() {
        val file = context.getDatabasePath("migrated.db")
        // Creates the databases directory so the raw database below can be opened there.
        file.parentFile!!.mkdirs()
        val time = System.currentTimeMillis() - 60_000
        // The table is built by hand in the version 1 layout: a type column, one integer and one
        // real value, and a primary key of time and series code.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE time_series_records (series_type TEXT NOT NULL, int_val INTEGER, float_val REAL, " +
                "time INTEGER NOT NULL, series_code TEXT NOT NULL, PRIMARY KEY(time, series_code))")
            db.execSQL("INSERT INTO time_series_records VALUES ('M', 120, 1001.5, ?, 'ap')", arrayOf<Any>(time))
            // use closes this handle before Room opens the same file; setting version 1 makes Room
            // run SchemaMigration(1, 2).
            db.version = 1
        }
        // opened under the migrated file: the schema check passes and the v1 reading reads back
        val read = onWorker {
            val db = Room.databaseBuilder(context, TimeSeriesDatabase::class.java, "migrated.db")
                .addMigrations(SchemaMigration(1, 2)).build()
            val dao = db.timeSeriesDao()
            // The query reads every "ap" row from time 0, and the database is closed once the rows
            // are read.
            performBlocking(dao.db, true, false, TimeSeriesQuery("ap", 0, dao)).also { db.close() }
        }
        // DefaultSeriesReader maps the record back to a ChartItem, with float_val as the pressure
        // and int_val as the altitude.
        val item = DefaultSeriesReader.read(read.single()) as ChartItem
        assertEquals(1001.5f, item.pressureMilliBars, 0.001f)
        assertEquals(120, item.altitude)
        // The version 1 row holds no trend, so it reads back as UNDEFINED.
        assertEquals(Trend.UNDEFINED, item.trend)
        // The migration raised the stored version to 2 and added char_val_4, which stays null for
        // the old row.
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY).use { db ->
            assertEquals(2, db.version)
            db.rawQuery("SELECT char_val_4 FROM time_series_records", null).use { assertTrue(it.moveToFirst() && it.isNull(0)) }
        }
    }
}
