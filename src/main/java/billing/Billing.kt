package billing

import android.app.Activity
import android.content.Context
import app.billing2.BillingManager

/**
 * Entry to the app's purchase state. BarometerApplication sets [provider] at start; the premium
 * checks (isPremium, isProUpgraded, hasCustomizationPack, isUpgraded) are on the BillingManager
 * it hands out.
 */
object Billing {
    lateinit var provider: (Context) -> BillingManager

    @JvmStatic
    fun getInstance(context: Context): BillingManager = provider(context.applicationContext)

    @JvmStatic
    fun getBillingClient(activity: Activity): BillingManager = getInstance(activity)
}
