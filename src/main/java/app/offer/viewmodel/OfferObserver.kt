/*
 * Routes a LiveData value to one of four actions picked by kind, with owner cast to the type each
 * action needs. Kind 0 turns an ErrorResult into a Failed upgrade state on the view model. Kinds 1
 * and 2 store the purchase list or the product-details map on the view model and call
 * publishOffer, which builds an offer only once both are present. Any other kind takes the value
 * as a LifecycleOwner and places the DialogFragment's view into its dialog.
 */
package app.offer.viewmodel

import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import app.billing2.PurchaseProducts
import app.billing3.ErrorResult
import app.billing3.SubscriptionItem
import net.garvotec.android.commons.licensing.upgradeactivity.exceptions.BillingErrorException
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class OfferObserver(val owner: Any, val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val o = value
        when (kind) {
            0 -> {
                // Only the error code is carried into BillingErrorException; the second argument
                // is null.
                val data = o as ErrorResult
                (owner as OfferViewModel).offerLiveData.setValue(
                    UpgradeState.Failed(
                        BillingErrorException(
                            data.errorCode, null
                        )
                    )
                )
            }
            1 -> {
                val purchaseList = o as List<PurchaseProducts>
                val viewModel = owner as OfferViewModel
                viewModel.purchaseList = purchaseList
                OfferViewModel.publishOffer(viewModel)
            }
            2 -> {
                val detailsMap = o as Map<String, SubscriptionItem>
                val viewModel = owner as OfferViewModel
                viewModel.skuDetailsMap = detailsMap
                OfferViewModel.publishOffer(viewModel)
            }
            else -> {
                val valueState = o as LifecycleOwner?
                val fragment = owner as DialogFragment
                // Nothing happens when the lifecycle owner is null or the fragment is not shown as
                // a dialog.
                if (valueState != null && fragment.showsDialog) {
                    val dialogView = fragment.requireView()
                    // A view that already has a parent sits in a container, which a dialog cannot
                    // take, so this throws instead of reparenting it.
                    if (dialogView.parent != null) {
                        throw IllegalStateException("DialogFragment can not be attached to a container view")
                    }
                    if (fragment.dialog != null) {
                        if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                            Log.d(
                                "FragmentManager",
                                "DialogFragment $this setting the content view on ${fragment.dialog}"
                            )
                        }
                        fragment.dialog!!.setContentView(dialogView)
                    }
                }
            }
        }
    }
}
