package utils

import app.billing2.BillingManager

/** The premium check of the alerts switch. */
object Utils {
    /** Whether the user bought any of the app's products. */
    @JvmStatic
    fun isPremium(billingManager: BillingManager): Boolean = billingManager.isPremium()
}
