package net.garvotec.android.apps.barometer.settings

import android.os.Looper
import billing.Billing
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Gives the billing stand-in's account exactly [skus] and waits until the app's billing backend
 * (which outlives a test) reports them.
 */
fun ownOnly(vararg skus: String) {
    testsupport.setPurchasedProducts(*skus)
    val billing = Billing.getInstance(RuntimeEnvironment.getApplication())
    billing.queryPurchases()
    val owned = { billing.purchasesLiveData.value?.map { it.singleProductId }?.toSet() }
    repeat(500) { if (owned() != skus.toSet()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
    assertEquals(skus.toSet(), owned())
}
