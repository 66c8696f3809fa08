/*
 * Builds the state of an upgrade offer screen from billing data. The constructor casts
 * billingSource to BillingManager and attaches three OfferObservers with observeForever to its
 * product-details, purchases and error LiveData. onCleared removes them, since observeForever
 * never detaches by itself. Each products or purchases emission is stored in a field and passed to
 * publishOffer, which sets offerLiveData to InfoLoaded and resultLiveData to a
 * LimitedTimeOfferInfo or null. reload puts offerLiveData back to Loading and queries both again.
 */
package app.offer.viewmodel

import android.app.Application
import galtarex.Logger2
import app.billing.Offer
import app.billing2.BillingManager
import app.billing2.PurchaseProducts
import app.billing3.BillingSource
import app.billing3.SubscriptionItem
import app.livedata.SingleLiveEvent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import pricing.PriceFormatter
import pricing.PriceMicros as MicrosConverter

class OfferViewModel(
    application: Application,
    val billingSource: BillingSource,
    val offerRepository: Offer?
) : AndroidViewModel(application) {

  /**
   * Both fields stay null until their first emission; publishOffer treats either one being null as
   * not yet loaded.
   */
  var skuDetailsMap: Map<String, SubscriptionItem>? = null
  var purchaseList: List<PurchaseProducts>? = null

  /**
   * Starts in Loading so observers see a state before billing answers.
   */
  val offerLiveData = MutableLiveData<UpgradeState>(UpgradeState.Loading)
  val queryTracker = SingleLiveEvent<Unit>()
  val resultLiveData = MutableLiveData<LimitedTimeOfferInfo?>()

  var mapObserver: OfferObserver? = null
  var listObserver: OfferObserver? = null
  var errorObserver: OfferObserver? = null

  init {
    val billingManager = billingSource as BillingManager
    val skuDetailsMapObserver = OfferObserver(this, 2)
    billingManager.productDetailsLiveData.observeForever(skuDetailsMapObserver)
    mapObserver = skuDetailsMapObserver

    val listObserver = OfferObserver(this, 1)
    billingManager.purchasesLiveData.observeForever(listObserver)
    this.listObserver = listObserver

    val errorObserver = OfferObserver(this, 0)
    billingManager.errorLiveData.observeForever(errorObserver)
    this.errorObserver = errorObserver
  }

  override fun onCleared() {
    mapObserver?.let {
      (billingSource as BillingManager).productDetailsLiveData.removeObserver(it)
      mapObserver = null
    }
    listObserver?.let {
      (billingSource as BillingManager).purchasesLiveData.removeObserver(it)
      listObserver = null
    }
    errorObserver?.let {
      (billingSource as BillingManager).errorLiveData.removeObserver(it)
      errorObserver = null
    }
    super.onCleared()
  }

  /** Shows loading and asks the billing backend again for the products and purchases. */
  fun reload() {
    // The stored map and list are not cleared, so the first answer after a reload republishes
    // together with the previous value of the other one.
    offerLiveData.value = UpgradeState.Loading
    val billingManager = billingSource as BillingManager
    billingManager.queryProductDetails()
    billingManager.queryPurchases()
  }

  companion object {
    @JvmStatic
    fun publishOffer(viewModel: OfferViewModel) {
      val resultData = viewModel.resultLiveData
      val offer = viewModel.offerRepository
      val purchases = viewModel.purchaseList
      val detailsMap = viewModel.skuDetailsMap
      if (purchases != null && detailsMap != null) {
        val offerData = viewModel.offerLiveData
        val purchasedSkus = purchases.map { purchase -> purchase.singleProductId }
        val purchasedSkuSet = purchasedSkus.toSet()
        // InfoLoaded is published before any offer checks, so the loaded state appears even when
        // no discounted offer follows.
        offerData.setValue(InfoLoaded(purchasedSkuSet, detailsMap))
        if (offer != null) {
          val originalSku = offer.originalSku
          val offerSku = offer.offerSku
          val ownedSkus = purchases.map { purchase -> purchase.singleProductId }
          // The discount is offered only when neither the original nor the discounted product has
          // already been bought.
          if (!ownedSkus.contains(originalSku) && !ownedSkus.contains(offerSku)) {
            val originalDetails = detailsMap[originalSku]
            val offerDetails = detailsMap[offerSku]
            if (originalDetails != null && offerDetails != null) {
              val originalPrice = PriceFormatter.format(
                MicrosConverter.toAmount(originalDetails.priceMicros),
                originalDetails.sku
              )
              val discountedPrice = PriceFormatter.format(
                MicrosConverter.toAmount(offerDetails.priceMicros),
                offerDetails.sku
              )
              val labelResId = offer.originalSkuLabel
              val discountedSku = offer.offerSku
              val originalMicros = originalDetails.priceMicros
              // Integer division truncates the offer's share of the price, so the percentage
              // rounds up: 2,990,000 micros against 4,990,000 gives 299,000,000 / 4,990,000 = 59
              // and a discount of 41. An original price of 0 micros makes this division throw
              // ArithmeticException.
              val discountPct = (100L.minus(offerDetails.priceMicros * 100L / originalMicros)).toInt()
              val validUntil = offer.validUntil
              resultData.setValue(
                LimitedTimeOfferInfo(
                  originalPrice,
                  discountedPrice,
                  labelResId,
                  discountedSku,
                  discountPct,
                  validUntil
                )
              )
              return
            }else{
              // Missing details for either product clear the offer result.
              resultData.setValue(null)
            }
            return
          }
          // Owning either product clears the offer result.
          resultData.setValue(null)
            return
        }else{
          // With no configured offer, the result is null.
          resultData.setValue(null)
        }
      }else {
          // Reached while either the purchase list or the details map has not arrived yet; the
          // previous offer result is cleared.
          Logger2.warn("Not all data queried: %s, %s...", purchases.toString(), detailsMap.toString())
          resultData.setValue(null)
      }
    }
  }
}
