package factories

import android.content.Context
import app.billing2.BillingManager

/** Hands Billing the app's one billing backend, the BillingManager registered for BillingSource. */
object DefaultBillingProvider : (Context) -> BillingManager {
    override fun invoke(context: Context): BillingManager = BillingManager.getInstance(context)
}
