package billing

import android.os.Looper
import app.billing2.BillingManager
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.resetBilling

@RunWith(RobolectricTestRunner::class)
class BillingTest {

    // each test's application gets its own backend
    @Before
    fun freshBackend() {
        BillingManager.instance = null
    }

    @After
    fun unpaid() = resetBilling()

    /** Lets the stand-in answer and the acknowledgements finish until [done] holds. */
    private fun awaitPurchases(manager: BillingManager, done: (List<String>) -> Boolean) {
        manager.queryPurchases()
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val skus = manager.purchasesLiveData.value?.map { it.singleProductId }
            if (skus != null && done(skus)) return
            Thread.sleep(10)
        }
        throw AssertionError("purchases not reported: ${manager.purchasesLiveData.value}")
    }

    @Test
    fun unpaidTheGatesStayClosed() {
        val manager = Billing.getInstance(RuntimeEnvironment.getApplication())
        awaitPurchases(manager) { it.isEmpty() }
        assertFalse(manager.isPremium())
        assertFalse(manager.isProUpgraded())
        assertFalse(manager.hasCustomizationPack())
        assertFalse(manager.isUpgraded())
    }

    @Test
    fun paidByTestCodeTheChecksAnswerPaid() {
        // the platinum edition, bought at a discount, has the customization pack
        testsupport.setPurchasedProducts("platinum_edition_50_pct_off")
        val manager = BillingManager.getInstance(RuntimeEnvironment.getApplication())
        awaitPurchases(manager) { it.isNotEmpty() }
        assertTrue(manager.isPremium())
        assertTrue(manager.isProUpgraded())
        assertTrue(manager.hasCustomizationPack())
        assertTrue(manager.isUpgraded())
    }

    @Test
    fun noAdsAloneHasNoCustomizationPack() {
        testsupport.setPurchasedProducts("no_ads")
        val manager = Billing.getInstance(RuntimeEnvironment.getApplication())
        awaitPurchases(manager) { it.isNotEmpty() }
        assertTrue(manager.isProUpgraded())
        assertFalse(manager.hasCustomizationPack())
    }
}
