/*
 * Connects the app to Google Play Billing and publishes what it learns through three LiveData
 * fields: product details, purchases and errors. startClient, called from onCreate or getInstance,
 * builds a client and starts its connection. A successful onBillingSetupFinished then queries
 * product details and purchases. Their callbacks fill productDetailsLiveData and, after
 * acknowledging unacknowledged purchases, purchasesLiveData. The premium checks read only the
 * published purchases, so isPremium is false until a purchase query has finished. A lost
 * connection launches one reconnect job at a time, tracked in connectionJob, and onDestroy ends
 * the connection and cancels that job.
 */
package app.billing2

import android.app.Activity
import android.content.Context
import galtarex.ServiceRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.billing3.BillingSource
import app.billing3.ErrorResult
import app.billing3.SubscriptionItem
import app.events.BillingConfig
import aliases.AliasesMap
import net.garvotec.android.apps.barometer.R
import galtarex.Logger2
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryProductDetailsResult
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.math.pow

/**
 * BillingManager.kt
 *
 * Serves as the interface to Google Play Billing for the application.
 */
class BillingManager(
    private val context: Context,
    private val config: BillingConfig
) :
    DefaultLifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener,
    ProductDetailsResponseListener,
    PurchasesResponseListener,
    BillingSource,
    ConsumeResponseListener {

    /**
     * Runs the acknowledge-then-publish work launched by onQueryPurchasesResponse; with
     * SupervisorJob, one failed child does not cancel the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Runs the reconnect job that onBillingServiceDisconnected launches.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Replaced on each startClient call; reading it before the first call throws
     * UninitializedPropertyAccessException, which is why getInstance checks isInitialized first.
     */
    lateinit var billingClient: BillingClient

    /**
     * Non-null while a reconnect launch is pending, so onBillingServiceDisconnected starts no
     * second one; onBillingSetupFinished and onDestroy set it back to null.
     */
    private var connectionJob: Job? = null
    /**
     * Counts reconnect launches; set back to 0 once setup returns OK.
     */
    private var reconnectAttempts: Int = 0

    // Observables
    override val purchasesLiveData = MutableLiveData<List<PurchaseProducts>>()
    override val errorLiveData = MutableLiveData<ErrorResult>()
    /**
     * Keyed by product id; filled by onProductDetailsResponse and read by launchBillingFlow2,
     * which casts each entry's payload back to ProductDetails.
     */
    override val productDetailsLiveData = MutableLiveData<Map<String, SubscriptionItem>>()

    /**
     * Acknowledge the purchase -- the user has paid for the product and it has been registered
     * and persisted.
     *
     * Retryable failures are retried with an exponential back off.
     */
    suspend fun acknowledgePurchase(purchaseToken: String): Boolean {
        // Built once and reused for every attempt of the loop below.
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        try {
            // retryCount runs 1, 2, 3, so the client is asked at most three times.
            var retryCount = 1

            while (retryCount < 4) {

                // Suspends until AcknowledgeListener resumes it with the result the client
                // reports.
                val billingResult = suspendCancellableCoroutine<BillingResult> { continuation ->
                    billingClient.acknowledgePurchase(
                        acknowledgePurchaseParams,
                        AcknowledgeListener(continuation)
                    )
                }

                // The when has no else: a code not named below matches no branch, falls through to
                // retryCount++ and is tried again at once, without a wait.
                when (val responseCode = billingResult.responseCode) {
                    BillingResponseCode.OK -> {
                        // Success
                        Logger2.info("Acknowledge success - token: $purchaseToken")
                        return true
                    }

                    BillingResponseCode.SERVICE_DISCONNECTED, BillingResponseCode.ERROR -> {
                        // Backoff doubles with each attempt: 500 × 2^1 = 1000 ms after the first
                        // failure, 2000 ms after the second and 4000 ms after the third, which is
                        // still waited out before the loop ends.
                        val waitTime = 500L * 2.0.pow(retryCount).toLong()
                        delay(waitTime)

                        // Only warn when another attempt follows; after the third failure the loop
                        // exits without a log and the method returns false.
                        if (retryCount < 3) {
                            Logger2.warn(
                                "Retrying ($retryCount) to acknowledge for token $purchaseToken - code: " +
                                        "$responseCode, message: ${billingResult.debugMessage}"
                            )
                        }
                    }

                    // These codes are not retried: the error is logged, published to errorLiveData
                    // and the method returns false at once.
                    BillingResponseCode.BILLING_UNAVAILABLE, BillingResponseCode.DEVELOPER_ERROR,
                    BillingResponseCode.SERVICE_UNAVAILABLE -> {
                        // Unexpected error
                        Logger2.error(
                            "Failed to acknowledge for token $purchaseToken - code: $responseCode, " +
                                    "message: ${billingResult.debugMessage}"
                        )
                        errorLiveData.value = ErrorResult(
                            billingResult.responseCode,
                            billingResult.debugMessage
                        )
                        return false
                    }

                    // Handled the same way as the group above, with no retry.
                    BillingResponseCode.FEATURE_NOT_SUPPORTED, BillingResponseCode.USER_CANCELED,
                    BillingResponseCode.ITEM_NOT_OWNED, BillingResponseCode.ITEM_UNAVAILABLE -> {
                        // Unlikely errors
                        Logger2.error(
                            "Failed to acknowledge for token $purchaseToken - code: " +
                                    "$responseCode, message: ${billingResult.debugMessage}"
                        )
                        errorLiveData.value = ErrorResult(
                            billingResult.responseCode,
                            billingResult.debugMessage
                        )
                        return false
                    }

                    // Treated as success: the method returns true just as for OK.
                    BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        Logger2.info("Token $purchaseToken is already owned.")
                        return true
                    }
                }
                retryCount++
            }
        } catch (e: Exception) {
            // Any exception thrown while asking the client or waiting ends all attempts with
            // false.
            Logger2.error("Exception during acknowledgePurchase: ${e.message}")
            return false
        }

        // Reached once three attempts failed with retryable or unlisted codes.
        return false
    }

    /**
     * Pop up the Google Play billing flow to make a purchase.
     */
    fun launchBillingFlow2(activity: Activity, sku: String): Int {
        // Not being ready is only logged; the flow is launched anyway and the client's response
        // code reports the outcome.
        if (!billingClient.isReady) {
            Logger2.error("launchBillingFlow: BillingClient is not ready")
        }

        // Throws if product details have not been published yet, as before
        // onProductDetailsResponse runs, or if the map has no entry for this SKU.
        val productCache = productDetailsLiveData.value ?: throw IllegalArgumentException("SKUDetails not loaded yet. Should never happen")
        val productOffer = productCache[sku]
            ?: throw IllegalArgumentException("I don't have SkuDetails for SKU $sku")
        // Throws ClassCastException if the entry's payload is not a ProductDetails.
        val productDetails = productOffer.payload as ProductDetails
        // Takes the first subscription offer; for one-time products subscriptionOfferDetails is
        // null, so offerToken stays null and no token is set below.
        val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .apply {
                    offerToken?.let { setOfferToken(it) }
                }
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()

        // Returns only the launch result; the purchase itself is reported later through
        // onPurchasesUpdated.
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger2.debug("launchBillingFlow: BillingResponse $responseCode $debugMessage")
        return responseCode
    }

    /**
     * Query Google Play Billing for the details of the configured products.
     */
    fun queryProductDetails() {

        Logger2.debug("queryProductDetails")

        val params = QueryProductDetailsParams.newBuilder()
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        // One Product per configured id, all of the single configured productType.
        config.productIds.forEach { productId ->
            val product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(config.productType)
                .build()
            productList.add(product)
        }
        val productListParams = params.setProductList(productList)

        Logger2.info("queryProductDetailsAsync")
        // This queryProductDetailsAsync will make an asynchronous call that will trigger
        // onProductDetailsResponse when it completes.
        billingClient.queryProductDetailsAsync(
            productListParams.build(),
            this
        )
    }

    /**
     * Query Google Play Billing for existing purchases.
     *
     * PurchasesUpdatedListener does not report purchases that happen when the app is not running,
     * so queryPurchases is used to sync the owned items.
     */
    fun queryPurchases() {
        // startConnection is asynchronous, so the query below still goes to the client as it
        // stands; once setup succeeds, onBillingSetupFinished queries purchases again.
        if (!billingClient.isReady) {
            Logger2.error("queryPurchases: BillingClient is not ready")
            billingClient.startConnection(this)
        }
        // Same product type as queryProductDetails uses, so purchases and product details cover
        // the same kind of product.
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(config.productType)

        // queryPurchasesAsync() reports back to onQueryPurchasesResponse()
        billingClient.queryPurchasesAsync(
            params.build(),
            this
        )
    }

    /**
     * @see DefaultLifecycleObserver
     */
    override fun onCreate(owner: LifecycleOwner) {
        Logger2.debug("ON_CREATE")
        // Each ON_CREATE builds a fresh client, replacing any earlier one.
        startClient()
    }

    /**
     * Creates the client and connects it; onCreate does this for a screen's lifecycle, and
     * getInstance for the premium checks made outside of one.
     */
    private fun startClient() {

        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases(
                PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
            )
            .build()

        // A newly built client is not ready, so its connection starts here; the result arrives in
        // onBillingSetupFinished.
        if (!billingClient.isReady) {
            Logger2.debug("BillingClient: Start connection...")
            billingClient.startConnection(this)
        }
    }

    /**
     * @see DefaultLifecycleObserver
     */
    override fun onDestroy(owner: LifecycleOwner) {
        Logger2.debug("ON_DESTROY")
        // Only a connected client is ended; billingClient keeps the ended client until startClient
        // replaces it.
        if (billingClient.isReady) {
            Logger2.debug("BillingClient can only be used once -- closing connection")
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection()
        }
        // Cancel a pending reconnect so it cannot start a connection after teardown.
        connectionJob?.let { job ->
            connectionJob = null
            if (job.isActive) job.cancel()
        }
    }

    /**
     * The SKUs the published purchases hold; empty until the purchases have been reported.
     */
    private fun ownedSkus(): Set<String> =
        purchasesLiveData.value?.map { it.singleProductId }?.toSet() ?: emptySet()

    /**
     * Whether any of the SKUs is owned, directly or through one of its aliases (the discounted
     * editions of the platinum edition).
     */
    private fun ownsAnyOf(vararg skuResIds: Int): Boolean {
        // Resolves each resource id to its SKU string and lets the registered AliasesMap decide
        // whether that SKU or one of its aliases is among the owned ones; the cast throws if the
        // registered service is another type.
        val owned = ownedSkus()
        val aliasesMap = ServiceRegistry.getService(AliasesMap::class.java) as AliasesMap
        return skuResIds.any { aliasesMap.isOwned(context.getString(it), owned) }
    }

    /** A premium user has bought any of the app's products. */
    fun isPremium(): Boolean = ownedSkus().isNotEmpty()

    /** The pro user upgraded the application (any purchase), so ads and their consent go. */
    fun isProUpgraded(): Boolean = isPremium()

    /** Premium themes come with the customization pack, which the platinum edition includes. */
    fun hasCustomizationPack(): Boolean =
        ownsAnyOf(R.string.sku_customization_pack, R.string.sku_platinum_edition)

    /** The gauge configuration offers the customization pack or the platinum edition. */
    fun isUpgraded(): Boolean = hasCustomizationPack()

    companion object {
        @Volatile
        @JvmStatic
        var instance: BillingManager? = null

        // Serialises the startClient call in getInstance.
        @JvmStatic
        val lock = Any()

        /**
         * The app's one billing backend, as registered for BillingSource; its client is started
         * on first use so that its purchases get reported.
         */
        @JvmStatic
        fun getInstance(context: Context): BillingManager {
            // Uses the manager registered for BillingSource; the cast throws ClassCastException if
            // that is another implementation.
            val manager = ServiceRegistry.getService(BillingSource::class.java) as BillingManager
            synchronized(lock) {
                // Checked under the lock so concurrent callers start one client; a manager whose
                // client already exists, as after onCreate, is returned unchanged.
                if (!manager::billingClient.isInitialized) manager.startClient()
            }
            return manager
        }
    }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        queryProductDetailsResult: QueryProductDetailsResult
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        val message = billingResult.debugMessage
        val productDetailsList = queryProductDetailsResult.productDetailsList
        // Only OK fills the map; every other code leaves productDetailsLiveData as it was.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                val productCountRequested = config.productIds.size
                // An empty result still publishes an empty map, so readers see details as loaded
                // with no products.
                if (productDetailsList.isEmpty()) {
                    productDetailsLiveData.value = mapOf()
                    Logger2.error(
                        "onProductDetailsResponse: Expected $productCountRequested, Found 0" +
                                " ProductDetails. " + "Check to see if the products you requested are " +
                                "correctly published in the Google Play Console."
                    )
                } else {
                    // Keyed by productId; a repeated id overwrites the earlier entry, so
                    // productCountFound counts distinct ids.
                    val newMap = HashMap<String, ProductOffer>()
                    for (product in productDetailsList) {
                        newMap[product.productId] = ProductOffer(product)
                    }
                    val productCountFound = newMap.size

                    // A mismatch is only logged: requesting 3 ids and finding 2 logs an error but
                    // still publishes the two-entry map.
                    if (productCountFound == productCountRequested) {
                        Logger2.info(
                            "onProductDetailsResponse: Found $productCountFound ProductDetails"
                        )
                    } else {
                        Logger2.error(
                            "onProductDetailsResponse: Expected $productCountRequested, " +
                                    "Found $productCountFound ProductDetails. Check to see if the " +
                                    "products you requested are correctly " + "published in the Google Play Console."
                        )
                    }
                    productDetailsLiveData.value = newMap
                }
            }

            // These codes are logged with wtf, all others with error; both paths publish the
            // error.
            BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
            BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger2.wtf("onProductDetailsResponse: $responseCode $message")
                errorLiveData.value = ErrorResult(responseCode, debugMessage)
            }

            else -> {
                Logger2.error("onProductDetailsResponse: $responseCode $message")
                errorLiveData.value = ErrorResult(responseCode, debugMessage)
            }
        }
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger2.debug("onConsumeResponse: $responseCode $debugMessage")

        // A failed consume is only logged; the refresh below runs either way.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            Logger2.wtf("Error consuming SKU:  %s", BillingResultFormatter.format(billingResult))
        }

        // Refresh product details and purchases
        queryProductDetails()
        queryPurchases()
    }

    /**
     * Report the result and query purchases
     *
     * @see BillingClientStateListener
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger2.debug("onBillingSetupFinished: $responseCode $debugMessage")
        // Cleared so a later disconnect can launch a new reconnect job.
        connectionJob = null // Connection attempt finished so no pending job
        when (responseCode) {
            // A setup that reports a disconnected service takes the reconnect path right away.
            BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                onBillingServiceDisconnected()
            }

            BillingClient.BillingResponseCode.OK -> {
                // Setup queries
                reconnectAttempts = 0
                queryProductDetails()
                queryPurchases()
            }

            else -> {
                Logger2.debug(
                    "onBillingSetupFinished: %s",
                    BillingResultFormatter.format(billingResult)
                )
                // Other codes are published as errors and no reconnect is attempted.
                errorLiveData.value = ErrorResult(billingResult.responseCode, billingResult.debugMessage)
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        Logger2.debug("onBillingServiceDisconnected")
        // Only one reconnect is pending at a time; since setup clears connectionJob, each setup
        // that fails as disconnected launches the next attempt at once, with no delay between
        // attempts.
        if (connectionJob == null) {
            // Try to reconnect in the background
            connectionJob = ioScope.launch {
                reconnectAttempts++
                billingClient.startConnection(this@BillingManager)
            }
        }
    }

    /**
     * Logs how many of the purchases are acknowledged and how many are not.
     */
    private fun logAcknowledgementStatus(purchases: List<Purchase>) {
        // Counts both groups in one pass.
        val (ack, unack) = purchases.partition { it.isAcknowledged }
        Logger2.debug("logAcknowledgementStatus: acknowledged=${ack.size} unacknowledged=${unack.size}")
    }

    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: MutableList<Purchase>?
    ) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Logger2.debug("onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            // The purchases passed in are not read here; the fresh query reports them to
            // onQueryPurchasesResponse, which acknowledges and publishes them.
            BillingClient.BillingResponseCode.OK -> {
                // BillingResponseCode.OK means the user paid for something; refresh the purchases
                queryPurchases()
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Logger2.info("onPurchasesUpdated: User canceled the purchase")
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Logger2.error(
                    "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Logger2.info("onPurchasesUpdated: The user already owns this item")
            }

            else -> {
                // Any other code is published as an error.
                errorLiveData.value = ErrorResult(billingResult.responseCode, billingResult.debugMessage)
                Logger2.wtf("Unexpected error: %s", BillingResultFormatter.format(billingResult))
            }
        }
    }

    /**
     * @see PurchasesResponseListener
     */
    override fun onQueryPurchasesResponse(
        billingResult: BillingResult,
        purchasesList: MutableList<Purchase>,
    ) {

        val billingResultCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        if (billingResultCode == BillingClient.BillingResponseCode.OK) {
            Logger2.debug("processPurchases: ${purchasesList.size} purchase(s)")
            // Acknowledge pending purchases and publish the current purchases
            scope.launch {
                // Acknowledgements run one after another, each with up to three attempts; two
                // purchases that keep failing with ERROR wait 2 × (1 + 2 + 4) s = 14 s before the
                // list is published.
                purchasesList.filterNot { it.isAcknowledged }.forEach {
                    acknowledgePurchase(it.purchaseToken)
                }
                // Published with postValue since this runs on a Default-dispatcher thread; the
                // whole query result is published whatever the acknowledgements returned, and its
                // Purchase objects keep the isAcknowledged state they had when queried.
                purchasesLiveData.postValue(purchasesList.map { PurchaseProducts(it) })
            }
            // Runs before the launched acknowledgements finish, so it counts the states as
            // queried.
            logAcknowledgementStatus(purchasesList)
        } else if (listOf(
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                BillingClient.BillingResponseCode.USER_CANCELED,
            ).contains(billingResultCode) || listOf(
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR,
            ).contains(billingResultCode)
        ) {
            // These seven codes are published as errors; any other non-OK code is only logged
            // below.
            errorLiveData.value = ErrorResult(
                billingResultCode,
                debugMessage
            )
        } else {
            Logger2.error("onQueryPurchasesResponse failure: %s", BillingResultFormatter.format(billingResult))
        }
    }
}
