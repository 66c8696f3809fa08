package factories

import aliases.AliasesMap
import android.content.Context
import app.barometer.setup.AppServicesFactory
import app.billing.OfferManager
import app.billing3.BillingSource
import net.garvotec.android.apps.barometer.BarometerApplication
import net.garvotec.android.apps.barometer.R

/** The services BarometerApplication registers in ServiceRegistry, each under the class it is looked up by. */
object AppServiceFactory {

    fun services(application: BarometerApplication): List<Pair<Class<*>, (Context) -> Any>> = listOf(
        // as ContextPredicate kind 8 builds it: the discounted editions stand for the platinum edition
        AliasesMap::class.java to { context: Context ->
            AliasesMap(
                Pair(
                    context.getString(R.string.sku_platinum_edition),
                    setOf(
                        context.getString(R.string.sku_platinum_edition_25_pct_off),
                        context.getString(R.string.sku_platinum_edition_50_pct_off)
                    )
                )
            )
        },
        BillingSource::class.java to AppServicesFactory(application, 1),
        OfferManager::class.java to AppServicesFactory(application, 0)
    )
}
