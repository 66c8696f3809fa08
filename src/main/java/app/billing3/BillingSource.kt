package app.billing3

import androidx.lifecycle.LiveData
import app.billing2.PurchaseProducts

/**
 * What a billing backend publishes: the current purchases, the product details keyed by SKU, and
 * its errors. The upgrade screen, the subscription screen and the offer worker observe these.
 */
interface BillingSource {
    val purchasesLiveData: LiveData<List<PurchaseProducts>>
    val errorLiveData: LiveData<ErrorResult>
    val productDetailsLiveData: LiveData<Map<String, SubscriptionItem>>
}
