/*
 * Bridges the Play Billing acknowledge callback into a coroutine: the listener holds a suspended
 * continuation and resumes it with whatever BillingResult the client reports.
 */
package app.billing2

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Listener for acknowledgePurchase requests
 */
class AcknowledgeListener(
    private val continuation: CancellableContinuation<BillingResult>
) : AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        continuation.resume(result)
    }
}
