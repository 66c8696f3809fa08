/*
 * Binds one in-app product view: shows the price from the SKU's details, enables the view only
 * when details are loaded, the SKU is not owned directly or through an alias, and buying is not
 * disabled, then picks the click action.
 */
package app.offer.viewmodel

import app.billing3.SubscriptionItem
import analytics.Analytics
import android.view.View
import app.billing2.BillingManager
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity
import net.garvotec.android.commons.licensing.upgradeactivity.view.InAppProductView
import java.math.BigDecimal
import java.math.RoundingMode
import pricing.PriceFormatter

class InAppProductBinder(
    val skuDetailsMap: Map<String, SubscriptionItem>,
    val activity: UpgradeActivity,
    val ownedSKUs: Set<String>,
    val disabled: Boolean
) : Function1<InAppProductView, Unit> {

    override fun invoke(inAppProductView: InAppProductView) {
        val sku = inAppProductView.sku
        val entry = this.skuDetailsMap[sku]
        // Micros are divided by one million at scale 10, e.g. 2490000 becomes 2.4900000000 before
        // formatting; a SKU without details shows "...".
        inAppProductView.setPrice(if (entry != null) {
            val decimal = BigDecimal.valueOf(entry.priceMicros)
            val newAmount = decimal.divide(BigDecimal("1000000"), 10, RoundingMode.HALF_UP)
            PriceFormatter.format(newAmount, entry.sku)
        } else {
            "..."
        })

        val aliases = activity.aliasesMap
        val isOwned = aliases.isOwned(sku, ownedSKUs)

        // The let block yields Unit, so the left term is true exactly when details exist.
        inAppProductView.isEnabled = entry?.let { } != null && !isOwned && !this.disabled
        if(inAppProductView.isEnabled) {
            // what LiveClickListener(sku, activity) does (its kind 2)
            inAppProductView.setOnClickListener(View.OnClickListener {
                Analytics.logEvent("event_buy_pro_sku_clicked", mapOf("param_sku" to sku))
                (activity.viewModel.billingSource as BillingManager).launchBillingFlow2(activity, sku)
            })
        } else if (isOwned) {
            inAppProductView.setOnClickListener(ConsumeClickListener(activity, ownedSKUs))
        }
        inAppProductView.setOwned(isOwned)
    }
}
