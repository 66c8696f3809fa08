/*
 * Builds one of two billing services, chosen by the type given at construction: 0 yields a new
 * OfferManager wired to three offer strategies and several SharedPreferences-backed stores, and
 * any other value yields the shared BillingManager. Instances act as a function from Context to
 * Any, but the Context argument is never read; every string and preferences file comes from the
 * application. The OfferManager's AliasesMap is fetched from ServiceRegistry on each call, and the
 * cast throws if no AliasesMap is returned.
 */
package app.barometer.setup

import android.content.Context
import aliases.AliasesMap
import galtarex.ServiceRegistry
import app.billing2.BillingManager
import app.dispatch5.OfferSchedule
import app.dispatch5.PreferenceStringSet
import app.events.BillingConfig
import app.billing.BillingAction
import app.billing.OfferDateStorage
import app.billing.OfferManager
import net.garvotec.android.apps.barometer.BarometerApplication
import net.garvotec.android.apps.barometer.R
import strategies.FixedOffer
import strategies.PeriodOffer
import tracking.MainActivityBinding

class AppServicesFactory(val application: BarometerApplication, val type: Int) : (Context) -> Any {

    override fun invoke(context: Context): Any = when (type) {
        // Strategy order is priority order, because OfferManager.findOffer returns the first
        // acceptable offer it finds. Each PeriodOffer keeps its dates in its own preferences file,
        // so the two never overwrite each other's ranges.
        0 -> OfferManager(
            listOf<BillingAction>(
                PeriodOffer(
                    application.getString(R.string.sku_platinum_edition),
                    application.getString(R.string.sku_platinum_edition_25_pct_off), 8,
                    OfferDateStorage(
                        application.getSharedPreferences("OfferAfterOneWeekOfUsage", Context.MODE_PRIVATE)
                    )
                ),
                PeriodOffer(
                    application.getString(R.string.sku_platinum_edition),
                    application.getString(R.string.sku_platinum_edition_50_pct_off), 12,
                    OfferDateStorage(
                        application.getSharedPreferences("OfferAfterTwoWeekOfUsage", Context.MODE_PRIVATE)
                    )
                ),
                FixedOffer(
                    application.getString(R.string.sku_platinum_edition),
                    application.getString(R.string.sku_platinum_edition_50_pct_off),
                    OfferSchedule(3)
                )
            ),
            PreferenceStringSet(application.getSharedPreferences("NotifiedOffers", Context.MODE_PRIVATE)),
            PreferenceStringSet(
                application.getSharedPreferences("DismissedOfferIdsStorage", Context.MODE_PRIVATE)
            ),
            PreferenceStringSet(application.getSharedPreferences("PurchasedSkus", Context.MODE_PRIVATE)),
            OfferDateStorage(application.getSharedPreferences("OfferValidityStorage", Context.MODE_PRIVATE)),
            MainActivityBinding(),
            ServiceRegistry.getService(AliasesMap::class.java) as AliasesMap
        )

        else -> {
            // The resource ids are resolved to strings here, so the list holds the SKU strings in
            // this order.
            val skus = arrayOf(
                R.string.sku_alerts,
                R.string.sku_alerts_plus_my_places_combo,
                R.string.sku_my_places_functionality,
                R.string.sku_charts_and_widgets,
                R.string.sku_no_ads,
                R.string.sku_customization_pack,
                R.string.sku_platinum_edition,
                R.string.sku_platinum_edition_25_pct_off,
                R.string.sku_platinum_edition_50_pct_off
            ).map { application.getString(it) }
            // The spread operator passes the SKUs to BillingConfig as separate vararg arguments.
            val config = BillingConfig(*skus.toTypedArray())
            // Lazily created singleton, guarded by double-checked locking
            BillingManager.instance ?: synchronized(BillingManager.lock) {
                // The second null check inside the lock matters when two threads both pass the
                // first check: only the first to take the lock constructs a BillingManager, and
                // the other returns the instance just stored.
                BillingManager.instance ?: BillingManager(application, config).also {
                    BillingManager.instance = it
                }
            }
        }
    }
}
