/*
 * Wraps a Play Billing ProductDetails as a SubscriptionItem, reading prices and billing periods
 * from the one-time offer for INAPP products or from the first subscription offer for SUBS
 * products. The price and currency are read once, at construction, through extractProperty. So
 * constructing one for another product type, or for a subscription whose phases are all free,
 * throws. The other getters read the details again on each call.
 */
package app.billing2

import app.billing3.SubscriptionItem
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails

class ProductOffer(private val productDetails: ProductDetails) :
    SubscriptionItem {
    /**
     * For SUBS this is the first phase with a non-zero price, e.g. phases priced [0, 4990000] give
     * 4990000.
     */
    private val priceMicros =
        extractProperty({ it.priceAmountMicros }, { it.priceAmountMicros })


    // The currency code of the price, which the callers format the price in.
    private val sku: String = extractProperty({ it.priceCurrencyCode }, { it.priceCurrencyCode })

    /**
     * Returns the currency code held in sku, not a product identifier.
     */
    override fun getSku(): String = sku

    // Only available for subscriptions; extracted on every access.
    override fun getTitle(): String = extractProperty({ it.billingPeriod }, null)!!

    /**
     * Returns the billing period of the first zero-priced phase of the first subscription offer,
     * e.g. phases [0 for P1W, 4990000 for P1M] give P1W. It returns null when no phase is free.
     */
    override fun getCurrencyCode(): String? {
        if (productDetails.productType != BillingClient.ProductType.SUBS) {
            throw UnsupportedOperationException("Free trial period is not available for product type INAPP")
        }
        val offers = productDetails.subscriptionOfferDetails
        if (offers == null || offers.isEmpty()) {
            throw UnsupportedOperationException("Missing offer details")
        }
        val trialOffer: ProductDetails.SubscriptionOfferDetails = offers.first()
        val pricingPhases: List<ProductDetails.PricingPhase> = trialOffer.pricingPhases.pricingPhaseList
        // The free trial is the first phase without a price.
        val trialPhase: ProductDetails.PricingPhase? =
            pricingPhases.firstOrNull { it.priceAmountMicros == 0L }
        trialPhase?.priceAmountMicros
        return trialPhase?.billingPeriod
    }

    /**
     * Picks the source by product type. INAPP applies requireOfferId to the one-time offer, which
     * must be present or it throws. SUBS applies requireUnit to the first paid phase of the first
     * offer. Any other type throws UnsupportedOperationException.
     */
    private fun <T> extractProperty(
        requireUnit: (ProductDetails.PricingPhase) -> T,
        requireOfferId: ((ProductDetails.OneTimePurchaseOfferDetails) -> T)?
    ): T {
        return when (productDetails.productType) {
            BillingClient.ProductType.INAPP -> {
                // A null extractor marks a property that only subscriptions have, such as the
                // billing period.
                if (requireOfferId == null) {
                    throw UnsupportedOperationException(
                        "This property can't be extracted for INAPP type of product"
                    )
                }
                requireOfferId(productDetails.oneTimePurchaseOfferDetails!!)
            }

            BillingClient.ProductType.SUBS -> {
                val subscriptionOfferDetails: List<ProductDetails.SubscriptionOfferDetails> =
                    productDetails.subscriptionOfferDetails!!
                val subscriptionOfferDetails1: ProductDetails.SubscriptionOfferDetails =
                    subscriptionOfferDetails.first()
                val phaseList: List<ProductDetails.PricingPhase> =
                    subscriptionOfferDetails1.pricingPhases.pricingPhaseList
                // Zero-priced phases are skipped so the recurring price is reached. If every phase
                // is free, it throws below.
                val pricingPhase = phaseList.firstOrNull {
                    it.priceAmountMicros != 0L
                }
                if (pricingPhase == null) {
                    throw IllegalArgumentException("Unable to find pricing phase in ${phaseList.joinToString { it.formattedPrice }}")
                }
                requireUnit(pricingPhase)
            }

            else -> {
                throw UnsupportedOperationException("I don't know how to handle product type ${productDetails.productType}")
            }
        }
    }

    override fun getPriceMicros(): Long {
        return priceMicros.toLong()
    }

    /**
     * Exposes the wrapped ProductDetails object itself.
     */
    override fun getPayload(): Any {
        return this.productDetails
    }

}
