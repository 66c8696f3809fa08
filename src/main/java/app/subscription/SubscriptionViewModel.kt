/*
 * Holds the subscription screen's state as LiveData. At construction it attaches three observers
 * to the backend's error, purchase and product-detail streams, and it detaches them in onCleared.
 * Both the constructor and onCleared cast the backend to BillingManager, so any other
 * BillingSource makes them throw.
 */
package app.subscription

import app.billing2.BillingManager
import app.billing3.BillingSource
import app.billing3.ErrorResult
import app.billing3.SubscriptionDetails
import app.livedata.SingleLiveEvent
import callbacks.ProductDetailsUpdater
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 *
 *  Subscription backend controller
 *
 */
class SubscriptionViewModel(
    subscriptionsBackend: BillingSource,
    subscriptionsList: List<SubscriptionDetails>
) : ViewModel() {


    val backend: BillingSource = subscriptionsBackend

    val subscriptionData: MutableLiveData<SubscriptionData> = MutableLiveData()

    /**
     * Starts as false, so the screen begins out of the loading state.
     */
    val loading: MutableLiveData<Boolean> = MutableLiveData(false)

    val errors: SingleLiveEvent<ErrorResult> = SingleLiveEvent()

    val purchasesListener = ProductDetailsUpdater(7, this, subscriptionsList)

    val errorListener = SubscriptionEventHandler(this, 0)
    val subscriptionsListener = SubscriptionEventHandler(this, 1)

    init {
        // observeForever has no lifecycle owner. The matching removals in onCleared are what stop
        // updates from reaching a view model that has been cleared.
        with(subscriptionsBackend as BillingManager) {
            errorLiveData.observeForever(errorListener)
            purchasesLiveData.observeForever(subscriptionsListener)
            productDetailsLiveData.observeForever(purchasesListener)
        }
    }

    override fun onCleared() {
        // This must detach the same listener instances that were attached in init, or the
        // observers stay registered.
        with(backend as BillingManager) {
            errorLiveData.removeObserver(errorListener)
            purchasesLiveData.removeObserver(subscriptionsListener)
            productDetailsLiveData.removeObserver(purchasesListener)
        }
        super.onCleared()
    }
}
