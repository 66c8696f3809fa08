package testsupport

import app.billing2.BillingManager
import com.android.billingclient.api.BillingClient

/**
 * The billing stand-in's Play account owns nothing, and the next lookup of the billing backend
 * builds a new one for the current test's application. The backend is one per process
 * (BillingManager.instance), so under Robolectric it would outlive its test: it would go on
 * reporting that test's purchases, and a LiveData post still pending when that test's looper was
 * reset is dropped, after which its purchasesLiveData takes no posted value again.
 * Called before a test that waits for purchases to be reported, and after one that buys products.
 */
fun resetBilling() {
    BillingClient.setPurchasedProductsForTesting()
    BillingManager.instance = null
}
