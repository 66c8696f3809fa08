/*
 * Reacts to observed values by type: for 0 the value is a bought SKU, which is logged, logged
 * again as a limited-time offer purchase when an alias list contains it, thanked with a toast, and
 * the upgrade activity finishes with RESULT_OK; any other type stores the value as the loader's
 * SKU details map.
 */
package app.offer.viewmodel

import android.app.Activity
import android.widget.Toast
import app.analytics.Analytics
import app.billing3.SubscriptionItem
import app.purchases.InAppPurchasesInfoLoader
import livedata.ValueObserver
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity

class PurchaseObserver(
    val target: Any?,
    val type: Int
) : ValueObserver<Any?> {
    override fun onChanged(value: Any?) {
        when(this.type) {
            0 -> {
                val instance = this.target as UpgradeActivity
                val sku = value as String
                Analytics.instance.logEvent("event_buy_pro_sku_bought", mapOf(
                    "param_sku" to sku, "purchase_source" to instance.source
                ))
                val aliases = instance.aliasesMap
                // any stops at the first alias list containing the SKU, so the offer event is
                // logged at most once per purchase.
                aliases.aliases.values.any { list ->
                    if(list.contains(sku)) {
                        Analytics.instance.logEvent("lto_offer_purchased", mapOf(
                            "param_sku" to sku, "purchase_source" to instance.source
                        ))
                        true
                    } else false
                }
                Toast.makeText(instance, R.string.activity_upgrade_thank_you, Toast.LENGTH_LONG).show()
                instance.setResult(Activity.RESULT_OK)
                instance.finish()
            }
            else -> {
                (this.target as InAppPurchasesInfoLoader).skuDetails.setValue(value as Map<String, SubscriptionItem>)
            }
        }
    }
}
