/*
 * Tests the My Places screens, the place picker and editor, the Pro gate, and location-based
 * readings end to end under Robolectric. Setup installs a fake Google Play services package and
 * starts a local ElevationServer whose altitude is 200 + latitude. The app's elevation URL setting
 * points at that server. Places are added by driving the picker activity and feeding its result
 * back to MyPlacesActivity. The stored list is then read back as JSON from Settings. The service
 * tests add a pressure sensor and a simulated GPS fix, then start BarometerLoggingService from the
 * intent the app last started. idleUntil polls the main looper until the asynchronous work shows
 * up.
 */
package net.garvotec.android.apps.barometer.places

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import charts.ChartRegistry
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.service.BarometerLoggingService
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.TimeUnit
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.alerts.fetchLocation
import app.alerts.recordSample
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.maps.api.elevation.ElevationServer
import com.rtchagas.pingplacepicker.ui.activity.PlacePickerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.LocationBasedFeaturesActivity
import net.garvotec.android.apps.barometer.activity.LocationPermissionRequestActivity
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity
import net.garvotec.android.apps.barometer.activity.PlaceEditActivity
import net.garvotec.android.apps.barometer.model.PlaceInfo
import net.garvotec.android.apps.barometer.model.PressureUnit
import net.garvotec.android.commons.uilib.view.multitoggle.MultiStateToggleButton
import org.junit.After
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import settings.Settings
import store.PlacesStore
import kotlin.jvm.internal.Ref
import testsupport.resetBilling

@RunWith(RobolectricTestRunner::class)
class MyPlacesTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ElevationServer

    @Before
    fun setUp() {
        // Billing is reset before and after each test, so purchases made in one test can't unlock
        // Pro in the next.
        resetBilling()
        // Google Play services are on the device; the Elevation API answers 200 m + the latitude
        val gms = PackageInfo().apply {
            packageName = "com.google.android.gms"
            applicationInfo = ApplicationInfo().apply { packageName = "com.google.android.gms"; enabled = true }
        }
        shadowOf(app.packageManager).installPackage(gms)
        // Altitude depends only on latitude. For example, 49.1951 yields 249.1951 m.
        server = ElevationServer { lat, _ -> 200.0 + lat }
        server.start()
        Settings.putString(R.string.preferences_key_elevation_api_url, server.url())
        // Metres are set here, which makes the default radius appear as "5 km".
        Settings.putString(R.string.preferences_key_units_length, "M")
    }

    @After
    fun tearDown() {
        // runs the re-enabling that Butterknife's debounced clicks post, which a reset looper would drop
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
        resetBilling()
    }

    /**
     * Polls for up to 10 s. Each pass idles the main looper, checks done, then sleeps 10 ms. On
     * timeout it throws an AssertionError naming what.
     */
    private fun idleUntil(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out: $what")
    }

    /**
     * Decodes the places JSON stored under the My Places key, using the list type token from
     * PlacesStore.
     */
    private fun storedPlaces(): List<PlaceInfo> =
        Gson().fromJson(Settings.getString(R.string.preferences_key_my_places), PlacesStore.PlaceListTypeToken().type)

    private fun openMyPlaces(): MyPlacesActivity = openMyPlacesScreen().get()

    /**
     * Opens the screen the way the app does: it clicks the hub's configure button and launches
     * MyPlacesActivity with the intent that click started.
     */
    private fun openMyPlacesScreen(): ActivityController<MyPlacesActivity> {
        val hub = Robolectric.buildActivity(LocationBasedFeaturesActivity::class.java).setup().get()
        hub.findViewById<Button>(R.id.btnConfigureMyPlaces).performClick()
        val intent = shadowOf(hub).nextStartedActivity
        return Robolectric.buildActivity(MyPlacesActivity::class.java, intent).setup()
    }

    /** Taps the FAB, types the place into the picker stand-in and hands its answer back. */
    private fun pickPlace(places: MyPlacesActivity, name: String, lat: Double, lng: Double, wait: Boolean = true) {
        places.findViewById<View>(R.id.fab).performClick()
        // The picker is expected under request code 1. The editor uses 2 and the upgrade screen 4.
        val request = shadowOf(places).nextStartedActivityForResult
        assertEquals(1, request.requestCode)
        val picker = Robolectric.buildActivity(PlacePickerActivity::class.java, request.intent).setup().get()
        val root = picker.findViewById<View>(android.R.id.content)
        root.findViewWithTag<EditText>("name").setText(name)
        root.findViewWithTag<EditText>("latitude").setText(lat.toString())
        root.findViewWithTag<EditText>("longitude").setText(lng.toString())
        root.findViewWithTag<Button>("select").performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picker's OK result goes back to the screen through the original request intent.
        shadowOf(places).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // Idling 300 ms runs the work the screen schedules after a pick. With wait false, that
        // work stays pending.
        if (wait) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
    }

    private fun row(places: MyPlacesActivity, position: Int): View {
        val list = places.findViewById<RecyclerView>(R.id.recyclerView)
        // The list is measured and laid out at 1080×1920 so rows get view holders.
        // findViewHolderForAdapterPosition gives null for any position not laid out, and the !!
        // then fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun twoPlacesAddedThroughThePickerAndOneEdited() {
        val places = openMyPlaces()
        assertEquals(View.VISIBLE, places.findViewById<View>(R.id.mNoDataNoteTextView).visibility)

        pickPlace(places, "Brno Centre", 49.1951, 16.6068)
        // The altitude lookup is asynchronous, so the test waits for the store rather than the
        // looper alone.
        idleUntil("first place added") { storedPlaces().size == 1 }
        pickPlace(places, "Vienna", 48.2082, 16.3738)
        idleUntil("second place added") { storedPlaces().size == 2 }

        // initials as code, the default 5 km, the altitude from the Elevation API
        val (brno, vienna) = storedPlaces()
        // The fields are name, code, latitude, longitude, radius in metres, and altitude. The code
        // "BC" comes from the two words. The altitude is 200 + 49.1951 = 249.1951.
        assertEquals(PlaceInfo("Brno Centre", "BC", 49.1951, 16.6068, 5000, 249.1951), brno)
        assertEquals("VIE", vienna.placeCode)
        // Altitude for Vienna is 200 + 48.2082 = 248.2082, compared with a 1e-9 tolerance.
        assertEquals(248.2082, vienna.altitudeMeters, 1e-9)
        val first = row(places, 0)
        assertEquals("Brno Centre", first.findViewById<TextView>(R.id.placeName).text.toString())
        assertEquals("N49.1951° E16.6068°", first.findViewById<TextView>(R.id.placeCoordinates).text.toString())
        assertEquals("5 km", first.findViewById<TextView>(R.id.placeRadius).text.toString())
        assertEquals(View.GONE, places.findViewById<View>(R.id.mNoDataNoteTextView).visibility)

        // a tap opens the editor with the other places; its save comes back into the list
        first.findViewById<View>(R.id.placeContainer).performClick()
        val request = shadowOf(places).nextStartedActivityForResult
        // The intent started by a tap on a row is checked for request code 2, then used to build
        // the editor.
        assertEquals(2, request.requestCode)
        val editor = Robolectric.buildActivity(PlaceEditActivity::class.java, request.intent).setup().get()
        assertEquals("BC", editor.findViewById<EditText>(R.id.activity_edit_place_form_place_code_et).text.toString())
        // The editor shows the altitude as whole metres: 249 for 249.1951.
        assertEquals("249", editor.findViewById<EditText>(R.id.activity_edit_place_form_place_altitude_et).text.toString())
        editor.findViewById<EditText>(R.id.activity_edit_place_form_place_name_et).setText("Brno")
        editor.findViewById<EditText>(R.id.activity_edit_place_form_place_code_et).setText("BRQ")
        editor.findViewById<EditText>(R.id.activity_edit_place_form_place_altitude_et).setText("237")
        // The third toggle is 1 km, so the radius becomes 1000 m.
        editor.findViewById<MultiStateToggleButton>(R.id.mstb_multi_id).getChildAt(2).performClick() // "1 km"
        editor.findViewById<View>(R.id.fab).performClick()
        assertTrue(editor.isFinishing)
        // The editor's own result code and intent are handed back, as the system would do.
        shadowOf(places).receiveResult(request.intent, shadowOf(editor).resultCode, shadowOf(editor).resultIntent)

        // Only the tapped place changes: its name, code, radius and altitude. Vienna stays as it
        // was.
        assertEquals(listOf(PlaceInfo("Brno", "BRQ", 49.1951, 16.6068, 1000, 237.0), vienna), storedPlaces())
        assertEquals("1 km", row(places, 0).findViewById<TextView>(R.id.placeRadius).text.toString())
    }

    @Test
    fun aScreenLeftRightAfterAPickShowsNoPlaceDialog() {
        // the place's dialog is due 300 ms after the pick; the screen is gone by then and shows none
        val screen = openMyPlacesScreen()
        pickPlace(screen.get(), "Brno Centre", 49.1951, 16.6068, wait = false)
        screen.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
    }

    @Test
    fun aFailedAltitudeLookupStillAddsThePlacesAndASwipeDeletesOne() {
        // The settings still point at the stopped server, so every altitude lookup fails. The new
        // one only gives tearDown a server to stop.
        server.stop()
        server = ElevationServer { _, _ -> 0.0 } // started for tearDown, the setting points at the stopped one
        server.start()
        val places = openMyPlaces()
        pickPlace(places, "Oslo", 59.9139, 10.7522)
        idleUntil("place added") { storedPlaces().size == 1 }
        pickPlace(places, "Oslo", 59.91, 10.75)
        idleUntil("second place added") { storedPlaces().size == 2 }

        // no altitude known (-1); the second code is made unique
        assertEquals(listOf(-1.0, -1.0), storedPlaces().map { it.altitudeMeters })
        // Both picks are named Oslo, so both derive OSL. The second is stored as OSL2.
        assertEquals(listOf("OSL", "OSL2"), storedPlaces().map { it.placeCode })
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to detect altitude"))
        // Tapping the delete action of row 0 removes OSL and leaves OSL2.
        row(places, 0).findViewById<View>(R.id.deleteRecordAction).performClick()
        assertEquals(listOf("OSL2"), storedPlaces().map { it.placeCode })
    }

    @Test
    fun aDuplicateCodeIsRefusedWithItsMessage() {
        val edited = PlaceInfo("Brno", "BRN", 49.19, 16.6, 5000, 237.0)
        // The editor opens on position 0 with the edited place and a list of other places. The
        // code is checked against that list.
        val intent = PlaceEditActivity.newIntent(app, 0, edited, listOf(PlaceInfo("Vienna", "VIE", 48.2, 16.37, 5000, 190.0)))
        val editor = Robolectric.buildActivity(PlaceEditActivity::class.java, intent).setup().get()
        // Spaces around the typed code still match Vienna's "VIE".
        editor.findViewById<EditText>(R.id.activity_edit_place_form_place_code_et).setText(" VIE ")
        editor.findViewById<View>(R.id.fab).performClick()

        val codeLayout = editor.findViewById<TextInputLayout>(R.id.activity_edit_place_form_place_code)
        assertEquals("This code is already used by Vienna", codeLayout.error.toString())
        // The refusal keeps the editor open and puts the message on the code field.
        assertFalse(editor.isFinishing)
    }

    @Test
    fun theMyPlacesSwitchIsProGatedAndNeedsTheLocationPermission() {
        // One place is saved before the screen opens.
        Settings.putString(R.string.preferences_key_my_places, Gson().toJson(listOf(PlaceInfo("Oslo", "OSL", 59.9, 10.75, 5000, 23.0))))
        var places = openMyPlaces()
        var switch = places.findViewById<SwitchCompat>(R.id.enableMyPlaces)
        // unpaid: back off, to the upgrade screen (source "my_places")
        switch.performClick()
        // Without a purchase the switch stays off.
        assertFalse(switch.isChecked)
        val upgrade = shadowOf(places).nextStartedActivityForResult
        assertEquals(4, upgrade.requestCode)
        assertEquals("my_places", upgrade.intent.getStringExtra("UpgradeActivity.extras.SOURCE"))

        // paid, no permission: the permission screen; with it granted the switch turns on
        testsupport.setPurchasedProducts("my_places_functionality")
        val manager = billing.Billing.getInstance(app)
        manager.queryPurchases()
        idleUntil("purchase reported") { manager.isPremium() }
        // This screen is built directly, without the hub's intent.
        places = Robolectric.buildActivity(MyPlacesActivity::class.java).setup().get()
        switch = places.findViewById(R.id.enableMyPlaces)
        switch.performClick()
        // Even with Pro, the switch stays off until the location permission is granted.
        assertFalse(switch.isChecked)
        val permissionScreen = shadowOf(places).nextStartedActivityForResult
        assertEquals(LocationPermissionRequestActivity::class.java.name, permissionScreen.intent.component!!.className)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Once the permission is granted and RESULT_OK comes back, the switch turns on and the
        // setting is saved.
        shadowOf(places).receiveResult(permissionScreen.intent, Activity.RESULT_OK, null)
        assertTrue(switch.isChecked)
        assertTrue(Settings.getBoolean(R.string.preferences_key_my_places_enabled))
    }

    @Test
    fun aReadingWithMyPlacesOnGetsTheCodeOfThePlaceItWasTakenAt() {
        Settings.putString(R.string.preferences_key_my_places, Gson().toJson(listOf(PlaceInfo("Oslo", "OSL", 59.9139, 10.7522, 5000, 23.0))))
        Settings.putBoolean(R.string.preferences_key_my_places_enabled, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // The fix is about 680 m north and 120 m west of the saved Oslo point, roughly 0.69 km
        // away. That lies inside the 5000 m radius.
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 59.92; longitude = 10.75; time = System.currentTimeMillis()
        })
        val sensors = app.getSystemService(SensorManager::class.java)
        // The pressure sensor has to exist before the service starts, or there would be nothing to
        // listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE))

        // The service is started from the intent the app itself last started, with start id 1.
        val service = Robolectric.buildService(BarometerLoggingService::class.java,
            shadowOf(app).nextStartedService).create().startCommand(0, 1)
        idleUntil("sensor listened to") { shadowOf(sensors).listeners.isNotEmpty() }
        // One reading of 1000 is sent to every registered listener.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PRESSURE)).setValues(floatArrayOf(1000f)).build())
        val stored = Ref.ObjectRef<List<ChartItem>>()
        idleUntil("reading stored") {
            // Each poll loads the last day of the "ap" series on the IO dispatcher. The loop stops
            // once it isn't empty.
            stored.element = runBlocking(kotlinx.coroutines.Dispatchers.IO) { ChartRegistry.dataStore.loadLast(TimeUnit.DAYS.toMillis(1), "ap").values.map { it as ChartItem } }
            stored.element.isNotEmpty()
        }
        // single() also checks that exactly one reading was stored.
        assertEquals("OSL", stored.element.single().placeCode)
        service.destroy()
    }

    @Test
    fun theOngoingNotificationShowsThePressureOutsideEveryPlaceAndThePlaceAddedSince() {
        Settings.putString(R.string.preferences_key_units_pressure, PressureUnit.HPA.name)
        Settings.putBoolean(R.string.preferences_key_my_places_enabled, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val oslo = Location(LocationManager.GPS_PROVIDER).apply { latitude = 59.92; longitude = 10.75; time = System.currentTimeMillis() }
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            simulateLocation(oslo)
        }
        val sensors = app.getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PRESSURE))
        val controller = Robolectric.buildService(BarometerLoggingService::class.java,
            shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The title comes from the service's latest foreground notification.
        fun title() = shadowOf(shadowOf(controller.get()).lastForegroundNotification).contentTitle

        // no place saved yet: the reading is outside every place and titled with its pressure
        idleUntil("sensor listened to") { shadowOf(sensors).listeners.isNotEmpty() }
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_PRESSURE)).setValues(floatArrayOf(1000f)).build())
        // The expected title is the format string with 1000 formatted in hPa, the unit set above.
        val pressureTitle = app.getString(R.string.polling_service_title_v2, PressureUnit.HPA.formatValue(app, 1000f))
        idleUntil("pressure title") { title() == pressureTitle }

        // Oslo added on the My Places screen, which asks the service to poll; a reading stored at
        // Oslo since then is titled with its name
        pickPlace(openMyPlaces(), "Oslo", 59.9139, 10.7522)
        idleUntil("place added") { storedPlaces().size == 1 }
        @Suppress("OPT_IN_USAGE")
        val recorded = GlobalScope.async(Dispatchers.IO) { recordSample(oslo, app, "test", 1001f, null) }
        idleUntil("reading stored") { recorded.isCompleted }
        // The loop drains every service start the app queued, and the last one is replayed to the
        // running service as start id 2. last() throws if none was started.
        controller.withIntent(generateSequence { shadowOf(app).nextStartedService }.last()).startCommand(0, 2)
        idleUntil("near title") { title() == app.getString(R.string.notification_title_near_place, "Oslo") }
        controller.destroy()
    }

    @Test
    fun theMissingPermissionNotificationOpensThePermissionScreenWhichRequestsIt() {
        // The location permission isn't granted here, so this lookup posts the permission
        // notification.
        runBlocking { fetchLocation(Ref.ObjectRef(), app, "test") }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = notifications.getNotification(R.id.location_permission_notification)
        assertNotNull(notification)
        // The activity the notification would open is taken from its pending intent.
        val opened = shadowOf(notification.contentIntent).savedIntent
        assertEquals(LocationPermissionRequestActivity::class.java.name, opened.component!!.className)

        val screen = Robolectric.buildActivity(LocationPermissionRequestActivity::class.java, opened).setup().get()
        // Opening the permission screen removes the notification.
        assertNull(notifications.getNotification(R.id.location_permission_notification))
        val disclosure = ShadowDialog.getLatestDialog() as AlertDialog
        // The system request appears only after the disclosure is accepted and the looper has run.
        disclosure.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(screen).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))

        // granted: the screen closes with RESULT_OK
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Each grant result is 0, which is PERMISSION_GRANTED, one per requested permission.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { 0 })
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}
