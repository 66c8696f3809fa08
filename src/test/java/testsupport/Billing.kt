package testsupport

import app.billing2.BillingManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase

/** The billing stand-in's Play account owns exactly these one-time products from now on. */
fun setPurchasedProducts(vararg productIds: String) {
    synchronized(BillingClient.account) {
        BillingClient.account.clear()
        productIds.forEachIndexed { index, id ->
            BillingClient.account.add(Purchase(listOf(id), BillingClient.ProductType.INAPP, "token-$index-$id", false))
        }
    }
}

/**
 * The billing stand-in's Play account owns nothing, and the next lookup of the billing backend
 * builds a new one for the current test's application. The backend is one per process
 * (BillingManager.instance), so under Robolectric it would outlive its test: it would go on
 * reporting that test's purchases, and a LiveData post still pending when that test's looper was
 * reset is dropped, after which its purchasesLiveData takes no posted value again.
 * Called before a test that waits for purchases to be reported, and after one that buys products.
 */
fun resetBilling() {
    setPurchasedProducts()
    BillingManager.instance = null
}
