/*
 * Tests the worker that posts limited-time offer notifications, under Robolectric. Before each
 * test, Main coroutines run inline, the notification permission is granted, the billing backend is
 * rebuilt and its first purchase report is awaited. Each test may open an offer by writing its
 * date range into the strategy's preferences, then calls the worker's doWork through runWorker and
 * checks the shadow NotificationManager. Dismissal goes through the OfferManager from
 * ServiceRegistry. The New Year check rebuilds the registered FixedOffer with a frozen clock, so
 * it doesn't depend on today's date.
 */
package net.garvotec.android.apps.barometer.offers

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.Data
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.WorkManager
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import java.util.UUID
import java.util.concurrent.Executors
import app.billing.OfferDateStorage
import app.billing.OfferManager
import app.billing.OfferDismissed
import app.billing2.BillingManager
import billing.Billing
import galtarex.ServiceRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.todayIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import strategies.FixedOffer
import testsupport.dismissTodaysHolidayOffer

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class OfferNotificationsWorkerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of this service records every posted notification, which the tests read
     * back.
     */
    private val notifications = app.getSystemService(NotificationManager::class.java)

    @Before
    fun setUp() {
        // With Unconfined, work dispatched to Main runs at once on the calling thread, so the
        // worker doesn't need a running main loop.
        Dispatchers.setMain(Dispatchers.Unconfined)
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        dismissTodaysHolidayOffer()
        // each test's application gets its own backend; its purchases are reported before the
        // worker waits for them
        BillingManager.instance = null
        // Billing.getInstance builds a fresh manager here because BillingManager.instance was
        // cleared just above.
        val manager = Billing.getInstance(app)
        manager.queryPurchases()
        // Waits at most 5 s, idling the main looper every 10 ms so the purchase callback can post.
        // If nothing arrives by then, setup goes on without failing.
        val end = System.currentTimeMillis() + 5000
        while (manager.purchasesLiveData.value == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * doWork is called inside runBlocking, so the test thread waits for the worker's result.
     */
    private fun runWorker(): ListenableWorker.Result = runBlocking {
        val executor = Executors.newSingleThreadExecutor()
        // Parameters are built by hand, with a random id, no input data, run attempt 0 and
        // generation 0. The progress and foreground updaters return null, so the worker must not
        // rely on them.
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> null }, ForegroundUpdater { _, _, _ -> null }
        )
        OfferNotificationsWorker(app, params).doWork()
    }

    /** The first after-X-days offer opens today (its dates as the strategy keeps them). */
    private fun openTheOfferAfterOneWeekToday() {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        // The preferences file name and key must match what the strategy reads. The saved range is
        // today plus 3 days, e.g. 10 to 13 March.
        OfferDateStorage(app.getSharedPreferences("OfferAfterOneWeekOfUsage", Context.MODE_PRIVATE))
            .saveRange("after_x_days_8", today, today.plus(DatePeriod(days = 3)))
    }

    @Test
    fun theAppSchedulesTheOfferWorker() {
        // No test enqueues this work, so the single entry must come from the application's own
        // startup.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("LtoNotificationsWorker").get()
        assertEquals(1, work.size)
    }

    @Test
    fun anOfferOnItsDayIsNotifiedOnce() {
        openTheOfferAfterOneWeekToday()
        assertEquals(ListenableWorker.Result.success(), runWorker())
        val posted = shadowOf(notifications).allNotifications
        assertEquals(1, posted.size)
        assertEquals("LtoNotificationsWorker_channel", posted[0].channelId)

        // After the shelf is cleared, the second run must post nothing. This shows the first run
        // recorded the offer as notified.
        notifications.cancelAll()
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun aDismissedOfferIsRecordedAndNoLongerOffered() {
        openTheOfferAfterOneWeekToday()
        val offerManager = ServiceRegistry.getService(OfferManager::class.java) as OfferManager
        // The !! fails the test if the offer opened above isn't found.
        val offer = offerManager.findOffer(true)!!
        offerManager.handleEvent(OfferDismissed(offer))
        assertTrue(offerManager.dismissedOfferIdsStorage.contains("after_x_days_8"))
        assertNull(offerManager.findOffer(true))
        runWorker()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }

    @Test
    fun theNewYearOfferIsOpenOnThe30thOfDecember() {
        val offers = ServiceRegistry.getService(OfferManager::class.java) as OfferManager
        // single() fails unless exactly one FixedOffer is registered.
        val holidays = offers.strategies.filterIsInstance<FixedOffer>().single()
        // The clock is frozen at noon on 30 December 2026 in the system zone. Only the time source
        // of the registered strategy is replaced.
        val december30 = object : Clock {
            override fun now() = LocalDateTime(2026, 12, 30, 12, 0).toInstant(TimeZone.currentSystemDefault())
        }
        val offer = FixedOffer(holidays.key, holidays.label, holidays.schedule, december30)
            .getOffer(offers.notifiedOffersStorage, offers.validityStorage)!!
        assertEquals("new_year_2027", offer.offerId)
        // Comparing the two ranges checks both ends at once: valid from 29 December 2026 to 1
        // January 2027.
        assertEquals(LocalDate(2026, 12, 29)..LocalDate(2027, 1, 1), offer.validFrom..offer.validUntil)
    }

    @Test
    fun noOfferBeforeItsDay() {
        // No date range is saved here, so no after-X-days offer is open.
        runWorker()
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
    }
}
