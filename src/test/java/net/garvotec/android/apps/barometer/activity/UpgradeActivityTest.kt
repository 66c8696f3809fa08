/*
 * Robolectric tests of UpgradeActivity, the screen that lists in-app products and offers. Before
 * each test the BillingManager singleton is cleared, and after each test resetBilling runs. open()
 * starts the screen with a "preferences" source and polls the view model until its offer state is
 * InfoLoaded. The tests check the unpaid product list, the owned badge granted by the discounted
 * edition, and consuming an owned product through a hidden tap sequence. They also check that the
 * limited-time offer starts a purchase of the discounted product, and that the screen refuses an
 * intent with no source.
 */
package net.garvotec.android.apps.barometer.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.billing.OfferDateStorage
import app.offer.viewmodel.InfoLoaded
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.licensing.upgradeactivity.view.InAppProductView
import net.garvotec.android.commons.licensing.upgradeactivity.view.LimitedTimeOfferView
import app.billing2.BillingManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.appcompat.app.AlertDialog
import testsupport.resetBilling
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class UpgradeActivityTest {

    // each test's application gets its own backend
    @Before
    fun freshBackend() {
        BillingManager.instance = null
    }

    @After
    fun unpaid() = resetBilling()

    /**
     * The loop stops after 5 seconds even if the offer info never arrives; the activity is
     * returned either way, and the test's own assertions then fail.
     */
    private fun open(): UpgradeActivity {
        val intent = UpgradeActivity.newIntent(RuntimeEnvironment.getApplication(), "preferences")
        val activity = Robolectric.buildActivity(UpgradeActivity::class.java, intent).setup().get()
        // the products and purchases arrive from the billing stand-in, the purchases after acknowledging
        val end = System.currentTimeMillis() + 5000
        while (activity.viewModel.offerLiveData.value !is InfoLoaded && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return activity
    }

    /**
     * Walks the view tree depth first and returns product views in layout order. InAppProductView
     * is matched before ViewGroup, so the children of a product view are not searched.
     */
    private fun products(view: View): List<InAppProductView> = when (view) {
        is InAppProductView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { products(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun InAppProductView.text(id: Int) = findViewById<TextView>(id)

    @Test
    fun listsTheProductsUnpaid() {
        val activity = open()
        assertTrue(activity.findViewById<View>(R.id.activityUpgradeContentPanel).isShown)
        assertFalse(activity.findViewById<View>(R.id.activityUpgradeProgressBar).isShown)
        val products = products(activity.findViewById(R.id.activityUpgradeContentPanel))
        assertEquals(7, products.size)
        for (product in products) {
            assertEquals("$4.99", product.text(R.id.priceTv).text.toString())
            assertTrue(product.isEnabled)
            assertFalse(product.text(R.id.ownedBadgeTv).isShown)
        }
    }

    @Test
    fun aDiscountedEditionMarksThePlatinumEditionOwned() {
        // Owning the discounted id marks the view whose sku is "platinum_edition" as owned.
        testsupport.setPurchasedProducts("platinum_edition_25_pct_off")
        val activity = open()
        val platinum = products(activity.findViewById(R.id.activityUpgradeContentPanel)).first { it.sku == "platinum_edition" }
        assertTrue(platinum.text(R.id.ownedBadgeTv).isShown)
        assertFalse(platinum.isEnabled)
    }

    @Test
    fun nineQuickTapsOnAnOwnedProductConsumeIt() {
        testsupport.setPurchasedProducts("platinum_edition_25_pct_off")
        val activity = open()
        // The view is looked up again on every call, so each tap and each check uses the view
        // currently in the panel.
        val platinum = { products(activity.findViewById(R.id.activityUpgradeContentPanel)).first { it.sku == "platinum_edition" } }
        // Eight taps show no dialog; the ninth opens one that lists the owned product id.
        repeat(8) { platinum().performClick() }
        assertEquals(null, ShadowDialog.getLatestDialog())
        platinum().performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("platinum_edition_25_pct_off", dialog.listView.adapter.getItem(0))
        // Choosing that id consumes the purchase. The badge is then polled for up to 5 seconds
        // until it hides and the view is enabled again.
        dialog.listView.performItemClick(null, 0, 0)
        val end = System.currentTimeMillis() + 5000
        while (platinum().text(R.id.ownedBadgeTv).isShown && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertFalse(platinum().text(R.id.ownedBadgeTv).isShown)
        assertTrue(platinum().isEnabled)
    }

    @Test
    fun theOfferViewBuysTheDiscountedProduct() {
        val today = Clock.System.todayIn(TimeZone.currentSystemDefault())
        // Storing a date range from today to three days ahead under this key in these preferences
        // is what makes the limited-time offer view show.
        OfferDateStorage(RuntimeEnvironment.getApplication().getSharedPreferences("OfferAfterOneWeekOfUsage", Context.MODE_PRIVATE))
            .saveRange("after_x_days_8", today, today.plus(DatePeriod(days = 3)))
        // the billing backend's log, where the stand-in's answer to the flow names its product
        val log = mutableListOf<String>()
        val tree = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { log += message }
        }
        Timber.plant(tree)
        try {
            val offer = open().findViewById<LimitedTimeOfferView>(R.id.activityUpgradeLimitedTimeOffer)
            assertTrue(offer.isShown)
            offer.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // The log line that names the discounted product shows the purchase flow was started
            // for that product, not for the full-price one.
            assertTrue(log.toString(), "onPurchasesUpdated: 1 No purchase of platinum_edition_25_pct_off can be made here" in log)
        } finally {
            // The tree is uprooted in finally, so it never stays planted for later tests, even
            // when an assertion fails.
            Timber.uproot(tree)
        }
    }

    @Test(expected = IllegalArgumentException::class)
    fun refusesToOpenWithoutItsSource() {
        // With no intent there is no source extra, and setup throws IllegalArgumentException.
        Robolectric.buildActivity(UpgradeActivity::class.java).setup()
    }
}
