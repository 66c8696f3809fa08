/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which no
 * registry here serves. It plays a Play Store account that has bought nothing: it connects at
 * once, reports details for every product asked for, priced from the product id (a base price,
 * less N % for an id that ends in "_N_pct_off"), reports no purchases, and a purchase flow ends
 * with the user cancelling. Its purchase list is internal to the module: only code among the
 * tests fills it; the app never does.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val FEATURE_NOT_SUPPORTED = -2
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener): Builder = apply { this.listener = listener }
        fun enablePendingPurchases(params: PendingPurchasesParams): Builder = this
        fun build(): BillingClient = BillingClient(listener)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var connected = false

    val isReady: Boolean
        get() = connected

    /** Answers on the main thread, as the Play Store service does. */
    private fun answer(block: () -> Unit) {
        handler.post(block)
    }

    fun startConnection(listener: BillingClientStateListener) {
        connected = true
        answer { listener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    fun endConnection() {
        connected = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        if (!connected) {
            answer { listener.onProductDetailsResponse(disconnected(), QueryProductDetailsResult(emptyList())) }
            return
        }
        val details = params.productList.map { productDetails(it.productId, it.productType) }
        answer { listener.onProductDetailsResponse(result(BillingResponseCode.OK), QueryProductDetailsResult(details)) }
    }

    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        if (!connected) {
            answer { listener.onQueryPurchasesResponse(disconnected(), mutableListOf()) }
            return
        }
        val owned = synchronized(account) { account.filter { it.productType == params.productType }.toMutableList() }
        answer { listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned) }
    }

    /** Shows no purchase screen: the flow ends as if the user had cancelled it; the answer names the products. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!connected) return disconnected()
        val products = params.productDetailsParamsList.joinToString { it.productDetails.productId }
        answer { listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "No purchase of $products can be made here"), null) }
        return result(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val purchase = synchronized(account) { account.firstOrNull { it.purchaseToken == params.purchaseToken } }
        val code = when {
            !connected -> BillingResponseCode.SERVICE_DISCONNECTED
            purchase == null -> BillingResponseCode.ITEM_NOT_OWNED
            else -> {
                purchase.acknowledged = true
                BillingResponseCode.OK
            }
        }
        answer { listener.onAcknowledgePurchaseResponse(result(code)) }
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val removed = connected && synchronized(account) { account.removeAll { it.purchaseToken == params.purchaseToken } }
        val code = when {
            !connected -> BillingResponseCode.SERVICE_DISCONNECTED
            removed -> BillingResponseCode.OK
            else -> BillingResponseCode.ITEM_NOT_OWNED
        }
        answer { listener.onConsumeResponse(result(code), params.purchaseToken) }
    }

    private fun disconnected() = result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected")

    companion object {
        private const val BASE_PRICE_MICROS = 4_990_000L
        private val DISCOUNT = Regex("_(\\d{1,2})_pct_off$")

        /** The purchases of the Play account; empty unless a test gives it some. */
        internal val account = mutableListOf<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context): Builder = Builder()

        internal fun result(code: Int, message: String = "") = BillingResult(code, message)

        internal fun productDetails(productId: String, productType: String): ProductDetails {
            val discountPct = DISCOUNT.find(productId)?.groupValues?.get(1)?.toLong() ?: 0L
            val micros = BASE_PRICE_MICROS * (100L - discountPct) / 100L
            val currency = "USD"
            val format = NumberFormat.getCurrencyInstance(Locale.US).apply { this.currency = Currency.getInstance(currency) }
            val formatted = format.format(micros / 1_000_000.0)
            return if (productType == ProductType.SUBS) {
                val phase = ProductDetails.PricingPhase(micros, formatted, currency, "P1M")
                ProductDetails(
                    productId, productType, null,
                    listOf(ProductDetails.SubscriptionOfferDetails("offer-$productId", ProductDetails.PricingPhases(listOf(phase))))
                )
            } else {
                ProductDetails(productId, productType, ProductDetails.OneTimePurchaseOfferDetails(micros, formatted, currency), null)
            }
        }
    }
}
