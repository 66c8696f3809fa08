package app.purchases

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.billing3.BillingSource

/**
 * A screen's view of the user's purchases as the billing backend reports them (the screens call
 * it their inAppPurchasesInfoViewModel).
 */
class InAppPurchasesInfoLoader(val billingSource: BillingSource, application: Application) :
    AndroidViewModel(application) {

    /** The purchases have been reported. */
    val isAvailable: Boolean
        get() = billingSource.purchasesLiveData.value != null

    /** Ads show once the purchases are known and none of them has been bought. */
    fun shouldShowAds(): Boolean = billingSource.purchasesLiveData.value?.isEmpty() == true
}
