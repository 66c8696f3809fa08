/*
 * Checks LanveVoInfoActivity under Robolectric: the dialog tagged LanveVoConfigurationDialog
 * closes after five seconds, a rotation gives the rebuilt dialog its own timer, and a paid user
 * gets no dialog and no banner. The main looper's clock is moved by hand with idleFor, so the
 * timings are exact.
 */
package ads

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.DialogFragment
import ads2.AdManager
import ads2.ConsentDialog
import app.billing2.BillingManager
import net.garvotec.android.commons.ads.widgetsaved.LanveVoInfoActivity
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
import java.time.Duration
import testsupport.resetBilling

@RunWith(RobolectricTestRunner::class)
class WidgetSavedDialogTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun consentUpdated() {
        // Billing is reset before and after every test, so the purchase that
        // aPaidUserSeesNoAdDialogAndNoBanner sets does not reach the other tests.
        resetBilling()
        // the consent information is updated (as the disclaimer and the table screen do) before ads are shown
        ConsentDialog.show(Robolectric.buildActivity(LanveVoInfoActivity::class.java).get())
    }

    @After
    fun unpaid() = resetBilling()

    /**
     * Returns the controller rather than the activity, so a test can recreate the screen; the
     * intent carries the ad unit id "unit" as an extra.
     */
    private fun screen() = Robolectric.buildActivity(
        LanveVoInfoActivity::class.java,
        Intent(app, LanveVoInfoActivity::class.java).putExtra("LanveVoInfoActivity.extra.AD_UNIT_ID", "unit")
    ).setup()

    private fun start() = screen().get()

    @Test
    fun theWidgetSavedDialogClosesItselfAfterFiveSeconds() {
        val activity = start()
        val dialog = activity.supportFragmentManager.findFragmentByTag("LanveVoConfigurationDialog") as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)

        // 4900 ms stays under the five seconds and the next 200 ms reaches 5100 ms, past them; by
        // then the fragment is gone from the manager, not just hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertTrue(dialog.dialog!!.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(activity.supportFragmentManager.findFragmentByTag("LanveVoConfigurationDialog"))
    }

    @Test
    fun aRotationBeforeTheFiveSecondsLeavesTheNewDialogItsOwnTimer() {
        val screen = screen()
        // 1000 ms before the rotation plus 4100 ms after make 5100 ms for the first dialog's timer
        // but only 4100 ms for the rebuilt one's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        val activity = screen.recreate().get()
        // the first dialog's five seconds pass; the rebuilt one stays open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100))
        val dialog = activity.supportFragmentManager.findFragmentByTag("LanveVoConfigurationDialog") as DialogFragment
        assertTrue(dialog.dialog!!.isShowing)
    }

    @Test
    fun aPaidUserSeesNoAdDialogAndNoBanner() {
        testsupport.setPurchasedProducts("no_ads")
        val manager = BillingManager.getInstance(app)
        manager.queryPurchases()
        // The loop runs the main looper every 10 ms, for up to five seconds, until the manager
        // reports the upgrade, so the screen starts with the purchase known.
        val end = System.currentTimeMillis() + 5000
        while (!manager.isProUpgraded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        val activity = start()
        // For a paid user the screen finishes at once with no fragment added.
        assertTrue(activity.isFinishing)
        assertEquals(0, activity.supportFragmentManager.fragments.size)
        assertNull(AdManager.createBannerView(activity))
    }
}
