package purchases

import app.billing2.BillingManager

object PurchaseChecks {
    /** Charts and widgets are unlocked for a premium user, one who has bought any of the products. */
    fun isUnlocked(billingManager: BillingManager): Boolean = billingManager.isPremium()
}
