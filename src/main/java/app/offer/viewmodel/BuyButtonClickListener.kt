/*
 * Starts the purchase flow for the offer's discounted SKU through the activity's billing manager
 * when clicked, then logs an analytics event whose offer id is that same SKU.
 */
package app.offer.viewmodel

import android.view.View
import analytics.Analytics
import app.billing2.BillingManager
import app.billing3.BillingSource
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity

class BuyButtonClickListener(
    val purchaseManager: BillingSource,
    val activity: UpgradeActivity,
    val offer: LimitedTimeOfferInfo
) : View.OnClickListener {

    override fun onClick(v: View?) {
        (this.purchaseManager as BillingManager).launchBillingFlow2(this.activity, offer.discountedSku)
        Analytics.instance.logEvent("lto_offer_purchase_invoked", mapOf(
            "offer_id" to offer.discountedSku))
    }
}
