package app.billing2

import com.android.billingclient.api.BillingResult

/** Formats a billing result for the log. */
object BillingResultFormatter {
    @JvmStatic
    fun format(billingResult: BillingResult): String =
        "BillingResult(responseCode=${billingResult.responseCode}, debugMessage=${billingResult.debugMessage})"
}
