package build

import app.billing2.BillingManager

/** The features of the pro (paid) edition: open to a user who has bought one of the products. */
object BuildWrapper {
    @JvmStatic
    fun isProFlavor(billing: BillingManager): Boolean = billing.isPremium()
}
