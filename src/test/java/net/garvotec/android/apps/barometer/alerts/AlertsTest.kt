/*
 * Robolectric tests of the alerts feature from screen to notification. Alerts are defined through
 * AlertConfigurationActivity, the type picker and their dialogs, and are stored as JSON in
 * Settings. A falling series fed through recordSample posts the weather notification, whose report
 * action opens the false-alarm screen. The alerts switch depends on the "alerts" purchase. setUp
 * resets the pressure unit and the BillingManager singleton. purchases() sets what the billing
 * backend reports and waits until the manager's LiveData shows it. onWorker runs database and
 * pipeline work off the main thread while pumping the main looper. Dialogs are found by fragment
 * tag after the looper has been idled.
 */
package net.garvotec.android.apps.barometer.alerts

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.room.util.performBlocking
import app.alerts.recordSample
import app.alerts.ui.AlertCategoryInfoDialog
import app.alerts.ui.CustomAlertDialog
import app.alerts.ui.EditValueDialogFragment
import app.billing2.BillingManager
import app.offer.viewmodel.InfoLoaded
import app.ui.ItemId
import app.ui.TimeSeriesRecord
import appconfig.DefaultSeriesFormatter
import billing.Billing
import charts.ChartRegistry
import com.google.gson.Gson
import galtarex.PlaceholderLinkSpan
import helpers.FalseAlarmTracker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.AlertConfigurationActivity
import net.garvotec.android.apps.barometer.activity.AlertTypePickerActivity
import net.garvotec.android.apps.barometer.activity.FalseAlarmReportingActivity
import net.garvotec.android.apps.barometer.activity.LocationBasedFeaturesActivity
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import net.garvotec.android.apps.barometer.model.AlertCategory
import net.garvotec.android.apps.barometer.model.AlertDefinition
import net.garvotec.android.apps.barometer.model.ChartItem
import net.garvotec.android.apps.barometer.model.customalerts.PressureChangeType
import net.garvotec.android.apps.barometer.service.BarometerDataProcessingService
import net.garvotec.android.commons.uilib.view.BulletTextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import series.SeriesType
import settings.Settings
import storage.AlertDefinitionListToken
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AlertsTest {
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val hour = TimeUnit.HOURS.toMillis(1)

    @Before
    fun setUp() {
        // Millibar makes every shown value end in " mbar", which the text assertions rely on.
        Settings.putString(R.string.preferences_key_units_pressure, "MILLIBAR")
        // BillingManager is a process-wide singleton (AppServicesFactory): a purchases update that
        // an earlier test left undelivered when its looper was reset would keep its LiveData from
        // posting again, so each test starts with a manager of its own
        BillingManager.instance = null
    }

    /** Unpaid again, and heard so, for the tests that follow. */
    @After
    fun unpaid() = purchases()

    /**
     * Runs everything that has been posted to the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Same approach as a plain blocking wait, but the main looper is idled every 5 ms so work the
     * block posts to the main thread can run. The wait fails after 20 seconds.
     */
    private fun <T> onWorker(block: suspend () -> T): T {
        @Suppress("OPT_IN_USAGE")
        val job = GlobalScope.async(Dispatchers.IO) { block() }
        val end = System.currentTimeMillis() + 20_000
        while (!job.isCompleted) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(5)
        }
        @Suppress("OPT_IN_USAGE")
        return job.getCompleted()
    }

    /**
     * Builds one record keyed by the item's time in the "ap" series, filled by
     * DefaultSeriesFormatter, and inserts it on the worker.
     */
    private fun insert(item: ChartItem) = onWorker {
        val dao = ChartRegistry.dataStore.database().timeSeriesDao()
        val record = TimeSeriesRecord(ItemId(item.gmtTime, "ap"), SeriesType.MAP,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
        DefaultSeriesFormatter.format(item, record)
        performBlocking(dao.db, false, true) { dao.insertAdapter.insert(it, listOf(record)) }
    }

    /**
     * Reads back the alert list as the app stored it, parsed with the same list type token.
     */
    private fun storedAlerts(): List<AlertDefinition> =
        Gson().fromJson(Settings.getString(R.string.preferences_key_alerts), AlertDefinitionListToken().type)

    /** The billing stand-in reports [productIds] as bought (test code only), and the app has heard so. */
    private fun purchases(vararg productIds: String) {
        testsupport.setPurchasedProducts(*productIds)
        // Billing.getInstance is cast to BillingManager. Because setUp cleared the singleton, this
        // is the manager for this test.
        val manager = Billing.getInstance(context) as BillingManager
        manager.queryPurchases()
        val end = System.currentTimeMillis() + 5000
        // The wait ends only when the LiveData's product ids equal the given ids in the same
        // order. With no ids it waits for an empty list; a null value keeps it waiting.
        while (manager.purchasesLiveData.value?.map { it.singleProductId } != productIds.toList()) {
            assertTrue("purchases not reported", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Idles first so that a dialog fragment that was just shown is attached. Any tag without a
     * fragment makes the cast throw.
     */
    private fun dialog(activity: androidx.fragment.app.FragmentActivity, tag: String): AlertDialog {
        idle()
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog as AlertDialog
    }

    /** The first row of the alerts list, laid out. */
    private fun row(alerts: AlertConfigurationActivity): android.view.View {
        val list = alerts.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // measure(0, 0) passes unspecified specs; the layout then gives the list a size, so
        // position 0 gets a view holder. The !! fails if the list is empty.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /** Taps the first row: the editor of its custom alert. */
    private fun openRow(alerts: AlertConfigurationActivity): AlertDialog {
        row(alerts).findViewById<android.view.View>(R.id.alertType).performClick()
        return dialog(alerts, CustomAlertDialog.TAG)
    }

    /** Clicks the placeholder link of [textView] that shows [shown]. */
    private fun clickPlaceholder(textView: TextView, shown: String) {
        val text = textView.text as Spanned
        val span = text.getSpans(0, text.length, PlaceholderLinkSpan::class.java)
            .single { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == shown }
        span.onClick(textView)
    }

    /** The alerts list with the switch turned on by a paying user and [alerts] stored. */
    private fun alertsOnAsPaidUser(vararg alerts: AlertDefinition) {
        Settings.putString(R.string.preferences_key_alerts, Gson().toJson(alerts))
        purchases("alerts")
        val activity = Robolectric.buildActivity(AlertConfigurationActivity::class.java).setup().get()
        activity.findViewById<SwitchCompat>(R.id.enableAlerts).performClick()
        assertTrue(Settings.getBoolean(R.string.preferences_key_alerts_enabled))
    }

    /** Readings falling by 5 mbar over 3 hours; the last one goes through the logging pipeline. */
    private fun fallingSeries(): Boolean {
        val now = System.currentTimeMillis()
        insert(ChartItem(now - 3 * hour - 10 * 60_000, 1015.0f))
        insert(ChartItem(now - 2 * hour, 1013.0f))
        return onWorker { recordSample(null, context, "test", 1010.0f, null) }
    }

    @Test
    fun customAlertDefinedThroughItsDialogIsSaved() {
        // the Alerts button of the location-based features screen opens the alerts list
        val hub = Robolectric.buildActivity(LocationBasedFeaturesActivity::class.java).setup().get()
        hub.findViewById<android.view.View>(R.id.btnConfigureAlerts).performClick()
        // The intent the hub started is reused to build the alerts screen.
        val alertsIntent = shadowOf(hub).nextStartedActivity
        val alerts = Robolectric.buildActivity(AlertConfigurationActivity::class.java, alertsIntent).setup().get()
        alerts.findViewById<android.view.View>(R.id.fab).performClick()
        idle()
        // The fab starts the type picker for a result.
        val pickerIntent = shadowOf(alerts).nextStartedActivityForResult
        assertEquals(AlertTypePickerActivity::class.java.name, pickerIntent.intent.component!!.className)

        val picker = Robolectric.buildActivity(AlertTypePickerActivity::class.java, pickerIntent.intent).setup().get()
        picker.findViewById<android.view.View>(R.id.activity_alert_type_picker_weather_custom).performClick()
        val editor = dialog(picker, CustomAlertDialog.TAG)
        // the title field and the placeholders: falls → rises, 3 hours → 5 hours
        val condition = editor.findViewById<TextView>(R.id.alertDescription_1)!!
        // (the dialog's own title view has the id alertTitle too: the field is looked up in the form)
        (condition.parent as android.view.View).findViewById<EditText>(R.id.alertTitle).setText("Rising fast")
        clickPlaceholder(condition, "falls")
        // The choice list is indexed by the enum ordinal, so RISE is picked only while the list
        // order matches PressureChangeType.
        val choice = dialog(picker, "lj.q_1")
        choice.listView.performItemClick(null, PressureChangeType.RISE.ordinal, 0)
        clickPlaceholder(condition, "3")
        val value = dialog(picker, EditValueDialogFragment.TAG + "_5")
        value.findViewById<EditText>(android.R.id.edit)!!.setText("5")
        value.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The "3" placeholder is the hour count: after setting it to 5 the text reads "within 5
        // hours", while the change value stays at 3.0.
        assertEquals("When the air pressure rises by more than 3.0 mbar within 5 hours,", condition.text.toString())
        editor.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        assertTrue(picker.isFinishing)
        val result = shadowOf(picker).resultIntent
        // The picker's result is handed to the list screen by hand, because both activities were
        // built separately.
        shadowOf(alerts).receiveResult(pickerIntent.intent, Activity.RESULT_OK, result)
        val saved = storedAlerts().single()
        assertEquals(AlertCategory.CUSTOM, saved.alertCategory)
        assertEquals("Rising fast", saved.notificationTitle)
        assertEquals(PressureChangeType.RISE, saved.pressureChange)
        assertEquals(5, saved.recentHours)
        // the row shows its bounds (min/max); a tap opens it in the editor again
        assertEquals("3.0/6.0", row(alerts).findViewById<TextView>(R.id.view_alert_type_title).text.toString())
        // Tapping the row opens the same CustomAlertDialog type again, under its tag.
        val again = openRow(alerts)
        assertTrue(alerts.supportFragmentManager.findFragmentByTag(CustomAlertDialog.TAG) is CustomAlertDialog)
        // Cancel drops an edit: opened once more, OK saves the title it had
        (again.findViewById<TextView>(R.id.alertDescription_1)!!.parent as android.view.View)
            .findViewById<EditText>(R.id.alertTitle).setText("SHOULD NOT BE SAVED")
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // After Cancel, reopening and pressing OK saves the title unchanged.
        openRow(alerts).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Rising fast", storedAlerts().single().notificationTitle)
        // the swipe's delete action removes it and saves the list again
        row(alerts).findViewById<android.view.View>(R.id.deleteRecordAction).performClick()
        idle()
        assertTrue(storedAlerts().isEmpty())
    }

    @Test
    @Config(qualifiers = "de-rDE")
    fun aValueWithADecimalCommaIsAccepted() {
        Settings.putString(R.string.preferences_key_alerts,
            Gson().toJson(listOf(AlertDefinition(alertCategory = AlertCategory.CUSTOM))))
        // Under the German locale, placeholders and the value editor use a decimal comma.
        val alerts = Robolectric.buildActivity(AlertConfigurationActivity::class.java).setup().get()
        val condition = openRow(alerts).findViewById<TextView>(R.id.alertDescription_1)!!
        clickPlaceholder(condition, "3,0 mbar")
        val value = dialog(alerts, EditValueDialogFragment.TAG + "_3")
        value.findViewById<EditText>(android.R.id.edit)!!.setText("2,5")
        // A comma value such as "2,5" must leave OK enabled, and it shows as 2,5 in the condition
        // text.
        assertTrue(value.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        value.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("When the air pressure falls by more than 2,5 mbar within 3 hours,", condition.text.toString())
    }

    @Test
    fun thePickerOffersEachPredefinedCategoryOnceAndShowsItsRules() {
        Settings.putString(R.string.preferences_key_alerts,
            Gson().toJson(listOf(AlertDefinition(alertCategory = AlertCategory.WEATHER_CHANGE))))
        val alerts = Robolectric.buildActivity(AlertConfigurationActivity::class.java).setup().get()
        alerts.findViewById<android.view.View>(R.id.fab).performClick()
        idle()
        val pickerIntent = shadowOf(alerts).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(AlertTypePickerActivity::class.java, pickerIntent.intent).setup().get()
        val weatherChange = picker.findViewById<android.view.View>(R.id.activity_alert_type_picker_weather_change)
        // The WEATHER_CHANGE category is already stored, so its entry in the picker is disabled,
        // but its info icon still works.
        assertFalse(weatherChange.isEnabled)
        weatherChange.findViewById<android.view.View>(R.id.view_alert_type_info_icon).performClick()
        idle()
        val info = picker.supportFragmentManager.fragments.filterIsInstance<AlertCategoryInfoDialog>().single()
        val rules = info.dialog!!.findViewById<android.view.ViewGroup>(R.id.fragment_dialog_alert_category_info_conditions_container)
        assertEquals(listOf("Weather getting worse", "Weather getting better"), (0 until rules.childCount).map {
            rules.getChildAt(it).findViewById<TextView>(R.id.fragment_dialog_alert_category_info_item_alert_title).text.toString()
        })
        // The first rule's text gives its band of 1.6 to 6.0 mbar over 3 hours; the -4 mbar case
        // in the evaluator tests falls inside it.
        assertEquals("When the air pressure falls by between 1.6 mbar and 6.0 mbar within 3 hours, alert always.",
            rules.getChildAt(0).findViewById<TextView>(R.id.fragment_dialog_alert_category_info_item_alert_condition).text.toString())

        picker.findViewById<android.view.View>(R.id.activity_alert_type_picker_extreme_weather).performClick()
        idle()
        shadowOf(alerts).receiveResult(pickerIntent.intent, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        // The new category is appended after the stored one.
        assertEquals(listOf(AlertCategory.WEATHER_CHANGE, AlertCategory.EXTREME_WEATHER), storedAlerts().map { it.alertCategory })
    }

    @Test
    fun fallingSeriesPostsTheWeatherAlert() {
        // The notification permission is granted first, so the alert can be posted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        alertsOnAsPaidUser(AlertDefinition(alertCategory = AlertCategory.WEATHER_CHANGE))
        assertTrue(fallingSeries())

        val manager = context.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).getNotification(R.id.weather_warning_notification)
        assertEquals("alterts_notification_channel", notification.channelId)
        assertEquals("Weather getting worse", shadowOf(notification).contentTitle)
        // -5.0 is the end value 1010 minus the start value 1015.
        assertEquals("Air pressure changed by -5.0 mbar in the last 3 hours. The weather is likely to get worse.",
            shadowOf(notification).contentText)
        // tap: the main screen; dismiss: the service's suppress action; the action: the report screen
        assertEquals(MainActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className)
        val dismiss = shadowOf(notification.deleteIntent).savedIntent
        assertEquals(BarometerDataProcessingService::class.java.name, dismiss.component!!.className)
        assertEquals("net.example.android.apps.barometer.actions.SUPPRESS_NOTIFICATION", dismiss.action)
        val report = notification.actions.single()
        assertEquals("Report false alarm", report.title)
        assertEquals(FalseAlarmReportingActivity::class.java.name,
            shadowOf(report.actionIntent).savedIntent.component!!.className)
    }

    @Test
    fun falseAlarmScreenShowsTheChangeAndCountsTheReport() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        alertsOnAsPaidUser(AlertDefinition(alertCategory = AlertCategory.WEATHER_CHANGE))
        fallingSeries()
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java))
            .getNotification(R.id.weather_warning_notification)
        val intent = shadowOf(notification.actions.single().actionIntent).savedIntent

        // a rotation rebuilds the screen; the report still counts once
        val screen = Robolectric.buildActivity(FalseAlarmReportingActivity::class.java, intent).setup().recreate().get()
        fun text(id: Int) = screen.findViewById<BulletTextView>(id).text.toString()
        assertEquals("Weather getting worse", text(R.id.activity_false_alarm_report_alert_title))
        assertTrue(text(R.id.activity_false_alarm_report_start_air_pressure).startsWith("Air pressure was 1015.0 mbar at "))
        assertTrue(text(R.id.activity_false_alarm_report_end_air_pressure).startsWith("Air pressure was 1010.0 mbar at "))
        assertEquals("Air pressure change: -5.0 mbar", text(R.id.activity_false_alarm_report_difference))
        assertEquals(1, context.getSharedPreferences("FalseAlarmTracker", Context.MODE_PRIVATE)
            .getInt(FalseAlarmTracker.KEY_REPORTED, 0))
        screen.findViewById<android.view.View>(R.id.activity_false_alarm_report_btn_ok).performClick()
        idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theFalseAlarmScreenRefusesAMissingTitleBeforeCountingTheReport() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        alertsOnAsPaidUser(AlertDefinition(alertCategory = AlertCategory.WEATHER_CHANGE))
        fallingSeries()
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java))
            .getNotification(R.id.weather_warning_notification)
        // A copy is edited, so the intent kept in the notification's PendingIntent stays whole.
        val intent = Intent(shadowOf(notification.actions.single().actionIntent).savedIntent)
        intent.removeExtra(FalseAlarmReportingActivity.EXTRA_ALERT_TITLE)

        val failure = runCatching { Robolectric.buildActivity(FalseAlarmReportingActivity::class.java, intent).setup() }
            .exceptionOrNull()
        // The message is read from the innermost cause, because setup may wrap the exception.
        assertEquals("Alert title is mandatory", generateSequence(failure) { it.cause }.last().message)
        // The count stays 0, so the title check runs before the report is counted.
        assertEquals(0, context.getSharedPreferences("FalseAlarmTracker", Context.MODE_PRIVATE)
            .getInt(FalseAlarmTracker.KEY_REPORTED, 0))
    }

    @Test
    fun theAlertsSwitchOpensTheUpgradeScreenUnpaidAndUnlocksPaid() {
        Settings.putString(R.string.preferences_key_alerts,
            Gson().toJson(listOf(AlertDefinition(alertCategory = AlertCategory.EXTREME_WEATHER))))
        // The listener is told there are no purchases, so the app knows it is unpaid.
        purchases()
        val unpaid = Robolectric.buildActivity(AlertConfigurationActivity::class.java).setup().get()
        val switch = unpaid.findViewById<SwitchCompat>(R.id.enableAlerts)
        switch.performClick()
        // Unpaid, the tap leaves the switch off and the setting false, and starts UpgradeActivity
        // for a result with source "alerts".
        assertFalse(switch.isChecked)
        assertFalse(Settings.getBoolean(R.string.preferences_key_alerts_enabled))
        val upgrade = shadowOf(unpaid).nextStartedActivityForResult
        assertEquals(UpgradeActivity::class.java.name, upgrade.intent.component!!.className)
        assertEquals("alerts", upgrade.intent.getStringExtra("UpgradeActivity.extras.SOURCE"))

        // bought on the upgrade screen: it thanks and closes with OK; back on the list the switch
        // turns on and is stored
        val screen = Robolectric.buildActivity(UpgradeActivity::class.java, upgrade.intent).setup().get()
        val end = System.currentTimeMillis() + 5000
        while (screen.viewModel.offerLiveData.value !is InfoLoaded) {
            assertTrue("products not loaded", System.currentTimeMillis() < end)
            idle()
            Thread.sleep(10)
        }
        // Reporting the purchase while the upgrade screen is open makes it finish with a thank-you
        // toast and RESULT_OK.
        purchases("alerts")
        assertTrue(screen.isFinishing)
        assertEquals(context.getString(R.string.activity_upgrade_thank_you), ShadowToast.getTextOfLatestToast())
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Passing that result back to the list turns the switch on and stores the setting.
        shadowOf(unpaid).receiveResult(upgrade.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(switch.isChecked)
        assertTrue(Settings.getBoolean(R.string.preferences_key_alerts_enabled))
        // After clearing the started activities, turning the switch off as a paid user must start
        // nothing.
        shadowOf(unpaid).clearNextStartedActivities()
        switch.performClick()
        assertFalse(Settings.getBoolean(R.string.preferences_key_alerts_enabled))
        assertNull(shadowOf(unpaid).nextStartedActivity)
    }
}
