/*
 * Keeps one billing connection per lifecycle and turns its callbacks into observable state.
 * onCreate builds billingClient with this object as its listener and starts connecting, and the
 * setup callback e() then queries product details and purchases. Results come back through the
 * overridden callbacks g() and i(), which publish into productDetailsLiveData and
 * purchasesLiveData, while failures are posted to billingErrors. launchBillingFlow reads the
 * published product details to start a purchase from UpgradeActivity, and acknowledgePurchase
 * confirms a purchase token with bounded retries. A lost connection schedules at most one pending
 * reconnect job on ioScope, and onDestroy tears the connection down and cancels that job, so
 * onCreate must run before any other method touches the lateinit billingClient.
 */
package net.garvotec.android.commons.googleiab.billing

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import billingapi.BillingError
import billingapi.BillingService
import billingapi.ProductDetailsProvider
import billingdata.AcknowledgeResult
import billingdata.GoogleProductDetails
import billingdata.ProductParams
import billingutil.BillingResultFormatter
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.ProxyBillingActivity
import com.android.billingclient.api.Purchase
import e5.h_2
import j.u0_2
import j1.d0_2
import java.util.concurrent.CancellationException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.garvotec.android.apps.barometer.BarometerApplication
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity
import s2.c_2
import s2.d_2
import s2.g_2
import s2.j_2
import s2.k_2
import s2.n_2
import s2.o_2
import s2.p_2
import s2.q_2
import s2.r_2
import s2.t_2
import s2.u_2
import s2.v_2
import s2.w_2
import s2.y
import s2.z_2

/**
 * This class binds with the Google BillingClient and exposes LiveData objects which fetch the
 * data from Google Play. This is an application-level singleton, so we can monitor the state of
 * our purchases from anywhere in the code without delay or recreating it and retrieving purchase
 * details again.
 */
class BillingClientLifecycle(
    application: BarometerApplication,
    val productParams: ProductParams
) : DefaultLifecycleObserver, r_2, d_2, p_2, q_2, BillingService, k_2 {

    /**
     * Kept as a plain Context because onCreate hands it to the billing client constructor and
     * onDestroy's teardown works through the client, not through the application type.
     */
    val application: Context = application

    /**
     * Runs the coroutine in i() that hands the purchase list to purchasesLiveData, so that step
     * runs on Dispatchers.Default rather than on the thread that delivered the callback.
     */
    val purchaseScope: CoroutineScope = CoroutineScope(Job() + Dispatchers.Default)
    /**
     * Hosts the reconnect coroutine started in d(); it is built without an explicit Job, so the
     * only way the code stops that work is by cancelling reconnectJob in onDestroy.
     */
    val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * The billing client is the only interface to the Play Billing system.
     */
    lateinit var billingClient: c_2

    /**
     * Non-null while a reconnect is pending; d() only launches a new one when this is null, and
     * e() clears it once a setup result arrives, so repeated disconnects before that result share
     * one job.
     */
    var reconnectJob: Job? = null
    /**
     * Incremented by each reconnect coroutine and reset to 0 when setup succeeds with code 0;
     * nothing else here reads it.
     */
    var reconnectAttempts = 0

    /**
     * Receives the latest purchase list from i() on a successful query.
     */
    val purchasesLiveData = d0_2<List<Purchase>>()
    /**
     * Collects every error that acknowledgePurchase, e(), g(), h() and i() decide to surface; some
     * codes are only logged and never reach it.
     */
    val billingErrors = d0_2<BillingError>()
    private val unusedLiveData = d0_2<Any>()
    /**
     * Keyed by the product id read from each details object in g(); launchBillingFlow requires
     * this to hold a map before it can start a purchase.
     */
    val productDetailsLiveData = d0_2<Map<String, ProductDetailsProvider>>()

    /**
     * Acknowledges a purchase with the Google Play Billing Library, retrying with an
     * exponential delay on transient errors.
     *
     * @param purchaseToken The purchase token
     * @return true if the purchase was acknowledged or is already owned, false otherwise.
     */
    suspend fun acknowledgePurchase(
        purchaseToken: String?
    ): Boolean {
        // Up to 3 attempts; only codes 6 and -1 lead to another attempt, any other code ends the
        // method.
        val retries = 3
        // Base of the back-off: the wait before attempt i+1 is 2^i times this value, so 1000 ms,
        // 2000 ms and 4000 ms for i = 1, 2, 3.
        val initialDelay = 500L // in milliseconds
        // A null token is a caller error and throws instead of returning false.
        if (purchaseToken == null) {
            throw IllegalArgumentException("Purchase token must be set")
        }
        // The same params object, carrying the token in C, is reused for every attempt.
        val params = s2.b_2()
        params.C = purchaseToken
        for (i in 1..retries) {
            // Placeholder result that the listener replaces when it is invoked; 500 matches
            // neither the success codes nor the retry codes checked below.
            var acknowledgeResult = AcknowledgeResult(500, "Error 500")
            var billingResult: j_2? = null
            // The client is read again on each attempt, so a billingClient replaced by onCreate
            // between attempts is picked up.
            val client = billingClient
            // Captures both the simplified result used for decisions and the raw result used in
            // the log messages; both locals are overwritten by the callback.
            val listener = AcknowledgePurchaseResponseListener { result ->
                acknowledgeResult = AcknowledgeResult(result.a, result.b)
                billingResult = result
            }
            // Each early branch reports a fixed result to the listener straight away: client.a()
            // false, an empty token, or client.k false; only the last branch submits real work
            // through client.f with a 30000 ms limit and a Runnable that reports z_2.k, and a null
            // return from f reports client.e().
            if (!client.a()) {
                listener.onAcknowledgePurchaseResponse(z_2.j)
            } else if (TextUtils.isEmpty(params.C)) {
                h_2.f("BillingClient", "Please provide a valid purchase token.")
                listener.onAcknowledgePurchaseResponse(z_2.g)
            } else if (!client.k) {
                listener.onAcknowledgePurchaseResponse(z_2.b)
            } else if (client.f(
                    w_2(client, params, listener, 4),
                    30000L,
                    Runnable { listener.onAcknowledgePurchaseResponse(z_2.k) },
                    client.c()
                ) == null
            ) {
                listener.onAcknowledgePurchaseResponse(client.e())
            }

            // Read after the dispatch above; the decision is based on whatever the listener has
            // stored by this point.
            val result = acknowledgeResult
            // Code 0 returns true at once without waiting.
            if (result.responseCode == 0) {
                xf.e_2.e("Acknowledge success - token: $purchaseToken")
                return true
            }
            // Code 7 also counts as success, matching the "already owned" case in the doc comment,
            // so a token acknowledged earlier is not treated as a failure.
            if (result.responseCode == 7) {
                xf.e_2.e("Token $purchaseToken is already owned.")
                return true
            }
            // ERROR and SERVICE_DISCONNECTED are retried after a growing delay
            if (listOf(6, -1).contains(result.responseCode)) {
                // Doubles with each attempt: i = 1 waits 1000 ms, i = 2 waits 2000 ms; on i = 3
                // the 4000 ms wait still runs and then the loop ends with a false return.
                val delay = 2.0.pow(i).toLong() * initialDelay
                delay(delay)
                // The retry message is logged only when another attempt will follow.
                if (i < retries) {
                    xf.e_2.g(
                        "Retrying ($i) to acknowledge for token $purchaseToken - code: " +
                                "${billingResult!!.a}, message: ${billingResult!!.b}"
                    )
                }
            } else if (listOf(2, 3, 5).contains(acknowledgeResult.responseCode) ||
                acknowledgeResult.isFatal()
            ) {
                // Codes 2, 3 and 5, or any result whose isFatal() is true, end the loop and are
                // surfaced through billingErrors; other codes neither retry nor post an error and
                // simply run on to the next iteration.
                xf.e_2.d(
                    "Failed to acknowledge for token $purchaseToken - code: " +
                            "${billingResult!!.a}, message: ${billingResult!!.b}"
                )
                val failedResult = acknowledgeResult
                billingErrors.i(BillingError(failedResult.responseCode, failedResult.debugMessage))
                // Leaves the loop so the method falls through to return false.
                break
            }
        }
        // Reached after a fatal code or after all three attempts, including the case where the
        // last attempt was a retryable code.
        return false
    }

    /**
     * Creating the BillingClient in onCreate initiates the connection.
     * Since we're also starting the connection here, we also need to end it, which we do in
     * [onDestroy].
     *
     * A BillingClient instance must be ready before calling any methods on it, so if it is not
     * ready yet, a connection is started with this class as the state listener.
     */
    override fun onCreate(owner: LifecycleOwner) {
        // Runs each time the observed lifecycle reaches ON_CREATE, which is where billingClient is
        // assigned; every other method dereferences it and fails before this has run.
        xf.e_2.b("ON_CREATE")
        val context: Context? = application
        if (context == null) {
            throw IllegalArgumentException("Please provide a valid Context.")
        }
        // Create a new BillingClient in onCreate().  Since the BillingClient can only be
        // used once, we need to create a new instance after ending the previous connection
        // to the Google Play Store in onDestroy().
        billingClient = c_2(true, context, this)

        // Start up the BillingClient setup process
        if (!billingClient.a()) {
            xf.e_2.b("BillingClient: Start connection...")
            // Passes this object as the state listener, so the outcome arrives in e() and a later
            // loss of connection in d().
            billingClient.b(this)
        }
    }

    /**
     * Called by the billing client when the billing client is ready or an error occurs.
     */
    override fun e(billingResult: j_2) {
        // Result of a connection attempt started in onCreate, queryPurchases or the reconnect job.
        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        xf.e_2.b("onBillingSetupFinished: $responseCode $debugMessage")
        // Cleared before handling the code so that a further disconnect, including the -1 branch
        // below, can schedule a fresh reconnect job.
        reconnectJob = null
        when (responseCode) {
            0 -> {
                // The billing client is ready. You can query purchases here.
                reconnectAttempts = 0
                // Both queries are asynchronous; their answers come back through g() and i().
                queryProductDetails()
                queryPurchases()
            }
            -1 -> {
                // Code -1 is handled as a lost connection and goes through the same reconnect
                // scheduling as a real disconnect callback.
                d()
            }
            else -> {
                // Every other setup code is logged and posted to billingErrors; no reconnect is
                // tried for these.
                xf.e_2.b("onBillingSetupFinished: %s", BillingResultFormatter.format(billingResult))
                billingErrors.i(BillingError(billingResult.a, billingResult.b))
            }
        }
    }

    /**
     * Called when the connection to the billing service is lost. Schedules a reconnection
     * coroutine unless one is already pending.
     */
    override fun d() {
        // Can be called by the client itself or from e() on code -1.
        xf.e_2.b("onBillingServiceDisconnected")
        // Guard against stacking jobs: while a reconnect is pending, further calls only log.
        if (reconnectJob == null) {
            // The job calls b(this) again with no delay; reconnectJob stays set until e() receives
            // the next result and clears it.
            reconnectJob = ioScope.launch {
                reconnectAttempts++
                billingClient.b(this@BillingClientLifecycle)
            }
        }
    }

    /**
     * Receive a notification when we get a response to a consume item request.
     */
    override fun f(billingResult: j_2, purchaseToken: String) {
        // Callback for a consume request; the token argument is not used for the follow-up.
        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        xf.e_2.b("onConsumeResponse: $responseCode $debugMessage")
        // A failed consume is only logged, not posted to billingErrors.
        if (responseCode != 0) {
            // Handle error responses.
            xf.e_2.h("Error consuming SKU:  %s", BillingResultFormatter.format(billingResult))
        }

        // Query purchases after consuming. Notice that consumed products are now not included.
        queryProductDetails()
        // Both queries run whatever the outcome, so the published product details and purchase
        // list are refreshed even after a failed consume.
        queryPurchases()
    }

    /**
     * Receive a response to a query for product details.
     */
    override fun g(
        billingResult: j_2,
        productDetailsList: ArrayList<o_2>
    ) {
        // Handles the answer to the request sent from queryProductDetails, including the fixed
        // results that method reports itself when it cannot submit the query.
        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        when (responseCode) {
            0 -> {
                // The count compared against is the number of configured ids, not the number of
                // distinct ids.
                val expectedCount = productParams.productIds.size
                // An empty answer still publishes an empty map, so observers see the result and
                // launchBillingFlow fails its later lookup instead of using stale details.
                if (productDetailsList.isEmpty()) {
                    productDetailsLiveData.i(emptyMap())
                    xf.e_2.d(
                        "onProductDetailsResponse: " +
                                "Expected $expectedCount, Found 0 ProductDetails. " +
                                "Check to see if the products you requested are correctly published " +
                                "in the Google Play Console."
                    )
                } else {
                    // A fresh map per response replaces the previous one wholesale; details
                    // dropped by the server disappear from the published map.
                    val newMap = HashMap<String, ProductDetailsProvider>()
                    for (productDetails in productDetailsList) {
                        // Entries with the same key overwrite each other, so the map can hold
                        // fewer entries than the list returned.
                        newMap[productDetails.c] = GoogleProductDetails(productDetails)
                    }
                    val actualCount = newMap.size
                    // Example: 3 configured ids and 2 returned logs "Expected 3, Found 2" but the
                    // 2 found are still published.
                    if (actualCount == expectedCount) {
                        xf.e_2.e("onProductDetailsResponse: Found $actualCount ProductDetails")
                    } else {
                        xf.e_2.d(
                            "onProductDetailsResponse: " +
                                    "Expected $expectedCount, Found $actualCount ProductDetails. " +
                                    "Check to see if the products you requested are correctly published " +
                                    "in the Google Play Console."
                        )
                    }
                    // Published even when the count differs, so a partial catalogue is usable.
                    productDetailsLiveData.i(newMap)
                }
            }
            in listOf(4, -2, 8, 1) -> {
                // Codes 4, -2, 8 and 1 are logged at a different level from other failures, but
                // both groups are posted to billingErrors the same way.
                xf.e_2.h("onProductDetailsResponse: $responseCode $debugMessage")
                billingErrors.i(BillingError(responseCode, debugMessage))
            }
            else -> {
                // Catch-all for failure codes not listed above; the published product map is left
                // unchanged.
                xf.e_2.d("onProductDetailsResponse: $responseCode $debugMessage")
                billingErrors.i(BillingError(responseCode, debugMessage))
            }
        }
    }

    /**
     * Called by the Billing Library when new purchases are detected.
     */
    override fun h(billingResult: j_2) {
        // This callback receives only a result, no purchase list; the purchases are fetched again
        // instead.
        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        xf.e_2.b("onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            0 -> {
                // On code 0 the whole purchase list is re-queried and republished through i().
                queryPurchases()
            }
            // Codes 1, 7 and 5 are only logged and do not reach billingErrors, so observers of
            // that field are not told about a cancelled flow or an already owned item.
            1 -> {
                xf.e_2.e("onPurchasesUpdated: User canceled the purchase")
            }
            7 -> {
                xf.e_2.e("onPurchasesUpdated: The user already owns this item")
            }
            5 -> {
                xf.e_2.d(
                    "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }
            else -> {
                // Any other code is posted to billingErrors before being logged.
                billingErrors.i(BillingError(billingResult.a, billingResult.b))
                xf.e_2.h("Unexpected error: %s", BillingResultFormatter.format(billingResult))
            }
        }
    }

    /**
     * Called with the result of the purchases query.
     *
     * On success the purchases are processed in a coroutine and the acknowledgement status is
     * logged.
     */
    override fun i(
        billingResult: j_2,
        purchasesList: List<Purchase>
    ) {
        // Receives both real query results and the fixed results queryPurchases reports when it
        // cannot submit the query.
        val responseCode = billingResult.a
        val debugMessage = billingResult.b
        when (responseCode) {
            0 -> {
                xf.e_2.b("processPurchases: " + purchasesList.size + " purchase(s)")
                // Publishing happens in a coroutine, so the counting below can finish before the
                // list is handed to purchasesLiveData.
                purchaseScope.launch { purchasesLiveData.i(purchasesList) }
                // Also check if each purchase has been acknowledged
                var acknowledged = 0
                // Counts are only logged; nothing here acknowledges purchases, which is left to
                // callers of acknowledgePurchase.
                var unacknowledged = 0
                for (purchase in purchasesList) {
                    // The fallback true means a purchase whose data has no "acknowledged" key
                    // counts as acknowledged; example: three purchases, one with false, gives
                    // acknowledged=2 unacknowledged=1.
                    if (purchase.c.optBoolean("acknowledged", true)) {
                        acknowledged++
                        continue
                    }
                    unacknowledged++
                }
                xf.e_2.b("logAcknowledgementStatus: acknowledged=$acknowledged unacknowledged=$unacknowledged")
            }
            in listOf(4, -2, 8, 1) -> {
                // Codes 4, -2, 8 and 1 are posted to billingErrors; other failures are only logged
                // and purchasesLiveData keeps its previous value.
                billingErrors.i(BillingError(responseCode, debugMessage))
            }
            else -> xf.e_2.h("onQueryPurchasesResponse failure: %s", BillingResultFormatter.format(billingResult))
        }
    }

    /**
     * Launching the billing flow
     *
     * Launching the UI to make a purchase requires a reference to the Activity. We
     * use the [UpgradeActivity] reference because it is the primary Activity in
     * which the in-app purchase UI is shown.
     *
     * @param activity
     * @param skuId Sku to purchase.
     * @return the billing response code of the launch.
     */
    fun launchBillingFlow(activity: UpgradeActivity, skuId: String): Int {
        // This check only logs; the readiness test inside the run block below is what returns
        // early.
        if (!billingClient.a()) {
            xf.e_2.d("launchBillingFlow: BillingClient is not ready")
        }
        // Throws IllegalArgumentException when g() has not yet published any map for
        // productDetailsLiveData.
        val productDetailsMap = requireNotNull(productDetailsLiveData.d()) {
            "SKUDetails not loaded yet. Should never happen"
        }
        // Also throws IllegalArgumentException when the map exists but holds no entry for skuId,
        // for example after an empty or partial details response.
        val productInfo = requireNotNull(productDetailsMap[skuId]) {
            "I don't have SkuDetails for SKU ".concat(skuId)
        }
        // The cast assumes the provider wraps the same details type that g() stored through
        // GoogleProductDetails.
        val productDetails = productInfo.productDetails() as o_2

        // Subscription products use the token of their first offer.
        val firstOffer = productDetails.g?.firstOrNull() as n_2?
        val offerToken: String? = firstOffer?.a

        // The offer token stored in b is taken from productDetails.a().c when that is non-null,
        // then replaced by the first offer token when one exists, so a first offer takes
        // precedence.
        val productDetailsParamsBuilder = s2.f_2()
        productDetailsParamsBuilder.a = productDetails
        if (productDetails.a() != null) {
            productDetailsParamsBuilder.b = productDetails.a().c
        }
        offerToken?.let { productDetailsParamsBuilder.b = it }
        // With neither source of a token the method throws NullPointerException before anything is
        // sent.
        if (productDetailsParamsBuilder.a == null) {
            throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
        }
        if (productDetailsParamsBuilder.b == null) {
            throw NullPointerException("offerToken is required for constructing ProductDetailsParams.")
        }

        // Always a one-element list here, so the per-index and package-name checks that follow
        // compare the single entry with itself.
        val productDetailsParamsList = ArrayList<g_2?>(listOf(g_2(productDetailsParamsBuilder)))
        val hasProducts = !productDetailsParamsList.isEmpty()
        if (!hasProducts) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        val firstParams = productDetailsParamsList[0]
        // Only entries after the first are compared by product type, and "play_pass_subs" entries
        // are allowed to differ.
        for (index in 0 until productDetailsParamsList.size) {
            val params = productDetailsParamsList[index]
                ?: throw IllegalArgumentException("ProductDetailsParams cannot be null.")
            if (index != 0) {
                val details = params.a
                if (details.d != firstParams!!.a.d && details.d != "play_pass_subs") {
                    throw IllegalArgumentException("All products should have same ProductType.")
                }
            }
        }
        // The package name from the first entry's JSON is the reference every entry must match
        // unless either side is "play_pass_subs".
        val packageName = firstParams!!.a.b.optString("packageName")
        for (params in productDetailsParamsList) {
            if (firstParams.a.d != "play_pass_subs" && params!!.a.d != "play_pass_subs" &&
                packageName != params.a.b.optString("packageName")
            ) {
                throw IllegalArgumentException("All products must have the same package name.")
            }
        }

        // Flow parameters are filled field by field; d becomes true only when the first product
        // carries a non-empty packageName.
        val flowParams = s2.i_2(0)
        flowParams.d = hasProducts &&
                !productDetailsParamsList[0]!!.a.b.optString("packageName").isEmpty()
        flowParams.b = null
        flowParams.c = null
        val hasOldSkuInfo = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        val hasExternalTransactionId = !TextUtils.isEmpty(null)
        if (hasOldSkuInfo && hasExternalTransactionId) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        // The update part carries no old token and mode 0, which keeps the prorationMode and
        // oldSkuPurchaseToken keys out of the bundle below.
        val subscriptionUpdateParams = s2.h_2()
        subscriptionUpdateParams.b = null
        subscriptionUpdateParams.a = 0
        flowParams.f = subscriptionUpdateParams
        flowParams.h = ArrayList<Any?>()
        flowParams.e = false
        // h holds an empty list and g the product params, so the launch code below always takes
        // its product-params branch.
        flowParams.g = e5.q_2.p(productDetailsParamsList)

        val client = billingClient
        // Each early exit hands its result to client.d before returning it, and the block's value
        // becomes the code returned by the method.
        val billResult: j_2 = run flow@{
            // Readiness is tested again here; when it fails the method returns the z_2.j code
            // without throwing.
            if (!client.a()) {
                val result = z_2.j
                client.d(result)
                return@flow result
            }
            // Built from flowParams.h, which was set to an empty list above.
            val skuDetailsList = ArrayList<Any?>()
            skuDetailsList.addAll(flowParams.h as ArrayList<*>)
            val productParamsList = flowParams.g as e5.q_2
            val skuIterator = skuDetailsList.iterator()
            if (skuIterator.hasNext()) skuIterator.next()
            val productIterator = productParamsList.iterator()
            // Only the first product's id and type are sent as the primary item of the request.
            val firstProductParams = (if (productIterator.hasNext()) productIterator.next() else null) as g_2
            val firstProductDetails = firstProductParams.a
            val productId = firstProductDetails.c
            val productType = firstProductDetails.d
            // A "subs" product with client.h false returns z_2.l.
            if (productType == "subs" && !client.h) {
                h_2.f("BillingClient", "Current client doesn't support subscriptions.")
                val result = z_2.l
                client.d(result)
                return@flow result
            }
            // Any extra parameter (b, c, a non-zero mode, d or e) requires client.j; since d is
            // true whenever a packageName is present, that case alone needs client.j.
            if (!(flowParams.b == null && flowParams.c == null &&
                        (flowParams.f as s2.h_2).a == 0 && !flowParams.d && !flowParams.e) &&
                !client.j
            ) {
                h_2.f("BillingClient", "Current client doesn't support extra params for buy intent.")
                val result = z_2.f
                client.d(result)
                return@flow result
            }
            // Rejects more than one item unless client.n is set, and a non-empty product-params
            // list unless client.o is set.
            if (skuDetailsList.size > 1 && !client.n) {
                h_2.f("BillingClient", "Current client doesn't support multi-item purchases.")
                val result = z_2.m
                client.d(result)
                return@flow result
            }
            if (!productParamsList.isEmpty() && !client.o) {
                h_2.f("BillingClient", "Current client doesn't support purchases with ProductDetails.")
                val result = z_2.o
                client.d(result)
                return@flow result
            }

            val handler = client.c
            val future: Future<*>
            // With client.j set, the request is described by a Bundle; otherwise the w_2 path is
            // submitted with only the product id and type.
            if (client.j) {
                val pendingPurchasesSupported = client.k
                val pendingPurchasesEnabled = client.p
                val alternativeBillingEnabled = client.q
                // Keys are added only when their value is present, so the bundle varies with the
                // flow parameters and client flags.
                val bundle = Bundle()
                bundle.putString("playBillingLibraryVersion", client.b)
                val subscriptionUpdate = flowParams.f as s2.h_2
                if (subscriptionUpdate.a != 0) {
                    bundle.putInt("prorationMode", subscriptionUpdate.a)
                }
                if (!TextUtils.isEmpty(flowParams.a())) {
                    bundle.putString("accountId", flowParams.a())
                }
                if (!TextUtils.isEmpty(flowParams.c)) {
                    bundle.putString("obfuscatedProfileId", flowParams.c)
                }
                if (flowParams.e) {
                    bundle.putBoolean("isOfferPersonalizedByDeveloper", true)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putStringArrayList("skusToReplace", arrayListOf<String?>(null))
                }
                if (!TextUtils.isEmpty((flowParams.f as s2.h_2).b)) {
                    bundle.putString("oldSkuPurchaseToken", (flowParams.f as s2.h_2).b)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("oldSkuPurchaseId", null)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("originalExternalTransactionId", null)
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("paymentsPurchaseParams", null)
                }
                // Added only when both client.k and client.p are true.
                if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                    bundle.putBoolean("enablePendingPurchases", true)
                }
                if (alternativeBillingEnabled) {
                    bundle.putBoolean("enableAlternativeBilling", true)
                }
                // The branch taken depends on flowParams.h, which is empty here, so the else
                // branch does the work.
                if (!skuDetailsList.isEmpty()) {
                    val skuDetailsTokens = ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    ArrayList<String>()
                    val skuIterator2 = skuDetailsList.iterator()
                    if (skuIterator2.hasNext()) {
                        skuIterator2.next()
                        throw NullPointerException()
                    }
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (skuDetailsList.size > 1) {
                        val additionalSkus = ArrayList<String>(skuDetailsList.size - 1)
                        val additionalSkuTypes = ArrayList<String>(skuDetailsList.size - 1)
                        if (1 < skuDetailsList.size) {
                            skuDetailsList[1]
                            throw NullPointerException()
                        }
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                } else {
                    // For each product, the offer token always goes into the offer-id list;
                    // non-empty f values go into skuDetailsTokens; products after the first add
                    // their id and type as additional items.
                    val additionalSkus = ArrayList<String>(productParamsList.size - 1)
                    val additionalSkuTypes = ArrayList<String>(productParamsList.size - 1)
                    val skuDetailsTokens = ArrayList<String>()
                    val offerIdTokens = ArrayList<String>()
                    // With one product, this gives one offer token and no additional items, so the
                    // additional keys are left out of the bundle.
                    for (index in 0 until productParamsList.size) {
                        val params = productParamsList[index] as g_2
                        val details = params.a
                        if (!details.f.isEmpty()) {
                            skuDetailsTokens.add(details.f)
                        }
                        offerIdTokens.add(params.b)
                        if (index > 0) {
                            additionalSkus.add((productParamsList[index] as g_2).a.c)
                            additionalSkuTypes.add((productParamsList[index] as g_2).a.d)
                        }
                    }
                    // The offer-id list is always added in this branch, which ties it to the
                    // client.l check below.
                    bundle.putStringArrayList("SKU_OFFER_ID_TOKEN_LIST", offerIdTokens)
                    if (!skuDetailsTokens.isEmpty()) {
                        bundle.putStringArrayList("skuDetailsTokens", skuDetailsTokens)
                    }
                    if (!additionalSkus.isEmpty()) {
                        bundle.putStringArrayList("additionalSkus", additionalSkus)
                        bundle.putStringArrayList("additionalSkuTypes", additionalSkuTypes)
                    }
                }
                // Bundles carrying offer-id tokens need client.l, otherwise z_2.n is returned.
                if (bundle.containsKey("SKU_OFFER_ID_TOKEN_LIST") && !client.l) {
                    val result = z_2.n
                    client.d(result)
                    return@flow result
                }
                val firstDetails = firstProductParams.a
                val hasSkuPackageName: Boolean
                // Whether a package name is present also affects which api version is chosen
                // below.
                if (!TextUtils.isEmpty(firstDetails.b.optString("packageName"))) {
                    bundle.putString("skuPackageName", firstDetails.b.optString("packageName"))
                    hasSkuPackageName = true
                } else {
                    hasSkuPackageName = false
                }
                if (!TextUtils.isEmpty(null)) {
                    bundle.putString("accountName", null)
                }
                // Any PROXY_PACKAGE extra on the launching activity's intent is forwarded with
                // that package's versionName, or with "package not found" when it is not
                // installed; a null intent is only logged.
                val intent = activity.intent
                if (intent == null) {
                    h_2.f("BillingClient", "Activity's intent is null.")
                } else if (!TextUtils.isEmpty(intent.getStringExtra("PROXY_PACKAGE"))) {
                    val proxyPackage = intent.getStringExtra("PROXY_PACKAGE")
                    bundle.putString("proxyPackage", proxyPackage)
                    try {
                        bundle.putString(
                            "proxyPackageVersion",
                            client.e.packageManager.getPackageInfo(proxyPackage!!, 0).versionName
                        )
                    } catch (e: PackageManager.NameNotFoundException) {
                        bundle.putString("proxyPackageVersion", "package not found")
                    }
                }
                // Version is picked by the first matching rule: 17 with client.o and products, 15
                // with client.m and a package name, 9 with client.k, else 6; example: client.o set
                // and one product gives 17.
                val apiVersion = if (client.o && !productParamsList.isEmpty()) {
                    17
                } else if (client.m && hasSkuPackageName) {
                    15
                } else if (client.k) {
                    9
                } else {
                    6
                }
                // Both paths allow 5000 ms for the submitted task, and the get below waits 5000 ms
                // as well.
                future = client.f(v_2(client, apiVersion, productId, productType, flowParams, bundle), 5000L, null, handler)
            } else {
                future = client.f(w_2(client, productId, productType, 0), 5000L, null, handler)
            }
            try {
                // Reads the code and message from the returned Bundle through h_2; a non-zero code
                // is rebuilt into a result and returned.
                val resultBundle = future.get(5000L, TimeUnit.MILLISECONDS) as Bundle
                val responseCode = h_2.a(resultBundle, "BillingClient")
                val debugMessage = h_2.d(resultBundle, "BillingClient")
                if (responseCode != 0) {
                    h_2.f("BillingClient", "Unable to buy item, Error response code: $responseCode")
                    val resultBuilder = j_2.a()
                    resultBuilder.a = responseCode
                    resultBuilder.b = debugMessage
                    val result = resultBuilder.a()
                    client.d(result)
                    return@flow result
                }
                // Purchase UI is started by launching ProxyBillingActivity with the BUY_INTENT
                // PendingIntent from the bundle; the purchase outcome is not returned here but
                // arrives later.
                val proxyIntent = Intent(activity, ProxyBillingActivity::class.java)
                proxyIntent.putExtra("BUY_INTENT", resultBundle.getParcelable<PendingIntent>("BUY_INTENT"))
                activity.startActivity(proxyIntent)
            } catch (e: TimeoutException) {
                h_2.g("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = z_2.k
                client.d(result)
                return@flow result
            } catch (e: CancellationException) {
                // Cancellation is reported the same way as a timeout.
                h_2.g("BillingClient", "Time out while launching billing flow. Try to reconnect", e)
                val result = z_2.k
                client.d(result)
                return@flow result
            } catch (e: Exception) {
                // Any other exception returns z_2.j.
                h_2.g("BillingClient", "Exception while launching billing flow. Try to reconnect", e)
                val result = z_2.j
                client.d(result)
                return@flow result
            }
            // Value of the block when the activity was started.
            z_2.i
        }
        val code = billResult.a
        val debugMessage = billResult.b
        xf.e_2.b("launchBillingFlow: BillingResponse $code $debugMessage")
        // Callers receive only the numeric code; the message is logged.
        return code
    }

    /**
     * Query Google Play Billing for in-app products and subscriptions.
     */
    fun queryProductDetails() {
        xf.e_2.b("queryProductDetails")

        // One request entry is built per configured id, all with the same
        // productParams.productType.
        val queryParams = u0_2()
        val products = ArrayList<t_2>()
        for (productId in productParams.productIds) {
            val productBuilder = s2.s_2(0)
            productBuilder.C = productId
            val productType = productParams.productType
            productBuilder.D = productType
            // A null id or type throws IllegalArgumentException while the list is being built,
            // before anything is sent.
            if (productId == null) {
                throw IllegalArgumentException("Product id must be provided.")
            }
            if (productType == null) {
                throw IllegalArgumentException("Product type must be provided.")
            }
            products.add(t_2(productBuilder))
        }
        // An empty productIds list also throws, so the configuration must name at least one
        // product.
        if (products.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        var hasInApp = false
        var hasSubs = false
        // Rejects a list that mixes "inapp" and "subs" entries.
        for (product in products) {
            hasInApp = hasInApp or (product.b == "inapp")
            hasSubs = hasSubs or (product.b == "subs")
        }
        if (hasInApp && hasSubs) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        queryParams.D = e5.q_2.p(products)

        xf.e_2.e("queryProductDetailsAsync")
        val client = billingClient
        val params = u_2(queryParams)
        // Each early case calls g() directly with a fixed result and an empty list, so failures
        // reach the same handler as real responses.
        if (!client.a()) {
            g(z_2.j, ArrayList())
        } else if (!client.o) {
            h_2.f("BillingClient", "Querying product details is not supported.")
            g(z_2.o, ArrayList())
        } else if (client.f(
                w_2(client, params, this, 2),
                30000L,
                Runnable { g(z_2.k, ArrayList()) },
                client.c()
            ) == null
        ) {
            // When client.f returns null, the result from client.e() is passed to g(); otherwise
            // the response arrives through g() as this object is the listener.
            g(client.e(), ArrayList())
        }
    }

    /**
     * Starts a connection to Google Play if the client is not ready and queries the purchases of
     * the configured product type.
     */
    fun queryPurchases() {
        // A not-ready client starts a new connection but the query does not wait for it; the check
        // just below normally still fails and reports z_2.j, and the follow-up query comes from
        // e() once setup succeeds.
        if (!billingClient.a()) {
            xf.e_2.d("queryPurchases: BillingClient is not ready")
            billingClient.b(this)
        }
        val client = billingClient
        // A null product type throws, while an empty one is reported to i() with z_2.e.
        val productType: String = productParams.productType
            ?: throw IllegalArgumentException("Product type must be set")
        // As in the other query paths, early failures are fed straight into i() with a fixed
        // result and the e5.b_2.G list.
        if (!client.a()) {
            i(z_2.j, e5.b_2.G as List<Purchase>)
        } else if (TextUtils.isEmpty(productType)) {
            h_2.f("BillingClient", "Please provide a valid product type.")
            i(z_2.e, e5.b_2.G as List<Purchase>)
        } else if (client.f(
                w_2(client, productType, this, 1),
                30000L,
                Runnable { i(z_2.k, e5.b_2.G as List<Purchase>) },
                client.c()
            ) == null
        ) {
            // A null return from client.f reports client.e() to i(); otherwise the answer arrives
            // through i() as this object is the listener.
            i(client.e(), e5.b_2.G as List<Purchase>)
        }
    }

    /**
     * Runs at ON_DESTROY; onCreate must run again before billingClient is used after this.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        xf.e_2.b("ON_DESTROY")
        // Teardown only happens when client.a() is true; otherwise only the reconnect job is
        // handled.
        if (billingClient.a()) {
            xf.e_2.b("BillingClient can only be used once -- closing connection")
            // BillingClient can only be used once.
            // After ending the connection, we must create a new BillingClient.
            val client = billingClient
            try {
                // The steps run inside one try, so an exception stops the remaining steps but the
                // finally block still runs.
                client.d.e()
                if (client.g != null) {
                    val connection: y = client.g
                    // E is cleared and D set while holding the lock object C, so code holding the
                    // same lock sees both changes together.
                    synchronized(connection.C) {
                        connection.E = null
                        connection.D = true
                    }
                }
                // unbindService is called only when both g and f are set; g is cleared after that
                // call and f is cleared in every case.
                if (client.g != null && client.f != null) {
                    h_2.e("BillingClient", "Unbinding from service.")
                    client.e.unbindService(client.g)
                    client.g = null
                }
                client.f = null
                // The executor r is stopped with shutdownNow and the field cleared.
                val executor = client.r
                if (executor != null) {
                    executor.shutdownNow()
                    client.r = null
                }
            } catch (e: Exception) {
                h_2.g("BillingClient", "There was an exception while ending connection!", e)
            } finally {
                // Set in finally, so client.a is 3 even when a teardown step threw.
                client.a = 3
            }
        }
        // The field is cleared before cancelling, so a d() call afterwards can schedule a fresh
        // job.
        reconnectJob?.let {
            reconnectJob = null
            if (it.isActive) it.cancel()
        }
    }

    companion object {

        /**
         * Volatile so a value written by one thread is seen by other threads calling getInstance.
         */
        @Volatile
        @JvmField
        var INSTANCE: BillingClientLifecycle? = null

        /**
         * Returns the stored instance when there is one; otherwise a new instance is built and
         * stored while holding the companion's lock.
         */
        fun getInstance(app: BarometerApplication, productParams: ProductParams) =
            INSTANCE ?: synchronized(this) {
                BillingClientLifecycle(app, productParams).also {
                    INSTANCE = it
                }
            }
    }
}
