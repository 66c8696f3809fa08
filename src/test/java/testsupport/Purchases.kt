package testsupport

import app.billing2.BillingManager
import com.android.billingclient.api.BillingClient

/**
 * Ends a test that bought products: the billing stand-in's Play account owns nothing again, and the
 * billing backend that holds the purchases it reported is dropped. That backend is one per process
 * (BillingManager.instance), so under Robolectric it would outlive the test's application and tell
 * the next test's screens that the user has paid; the next application builds its own, unpaid.
 */
fun resetPurchases() {
    BillingClient.setPurchasedProductsForTesting()
    BillingManager.instance = null
}
