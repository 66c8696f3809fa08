/*
 * Produces, on invocation, one object picked by type from the two stored arguments: an offer view
 * model, a purchases info loader, an applied tip fix, a stored integer setting, a custom serial
 * descriptor, an enum values builder, an alternative JSON name map, a subscription view model, or
 * by default a migrated time series database. Each branch casts first and second to its own
 * expected types, so both must be supplied in that branch's order.
 */
package app.offer.viewmodel

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import app.billing3.BillingSource
import app.subscription.SubscriptionViewModel
import app.billing.Offer
import app.settings.SettingsFragment
import app.prefs.PrefsStore
import ui.EnumValues
import ui.EnumValuesBuilder
import ui.ValuesBuilder
import net.garvotec.android.commons.iab.activity.AbstractSubscriptionActivity
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity
import net.garvotec.android.commons.timeseries.db.TimeSeriesDatabase
import tips.Tip
import holders.FragmentHolder
import app.ui.SchemaMigration
import app.purchases.InAppPurchasesInfoLoader
import serialization.KeyMapper
import serialization.KeyMapperFactory
import serialization.SerialFormatException
import descriptors.CustomKind
import descriptors.TypeDescriptor
import descriptors.TypeKind
import json.ElementNames
import json.JsonConfig
import jsonnames.JsonNameResolver
import shared.SharedUtils

// The type value selects which object is produced on invocation
class LazyProvider(
    val type: Int,
    val first: Any?, 
    val second: Any?
) : () -> Any? {

    /**
     * The arguments are swapped: the context wrapper becomes first and the billing source second.
     */
    constructor(subscriptionItem: BillingSource, wrapper: ContextWrapper, type: Int) : this(type, wrapper, subscriptionItem)

    override fun invoke(): Any? {
        return when(this.type) {
            0 -> {
                val activity = first as UpgradeActivity
                val billingSource = second as BillingSource
                val application = activity.application
                var offer = activity.intent
                    .getParcelableExtra<Offer>("UpgradeActivity.extras.LIMITED_TIME_OFFER")
                val offerManager = activity.getOfferManager()
                // An offer passed in the launching intent wins; only without one is the offer
                // manager asked, and a missing manager leaves the offer null.
                if (offer == null) {
                    offer = offerManager?.getOffer(false)
                }
                OfferViewModel(application, billingSource, offer)
            }
            1 -> {
                // Here second is the billing source and first the application.
                InAppPurchasesInfoLoader(second as BillingSource, first as Application)
            }
            2 -> {
                (first as Tip).onFix((second as FragmentHolder).activity as FragmentActivity)
                // Applies the tip's fix in the holder's activity and returns Unit.
                Unit
            }
            3 -> {
                PrefsStore.getInt(
                    (first as SettingsFragment).preferenceStore, 
                    (first as SettingsFragment).widgetId, 
                    second as String
                )
            }
            4 -> {
                SharedUtils.buildSerialDescriptor(
                    first as String,
                    CustomKind.INSTANCE,
                    emptyArray<TypeDescriptor>(),
                    KeyMapperFactory(second as KeyMapper, 0)
                )
            }
            5 -> {
                val values = (first as EnumValues).values
                val builder: ValuesBuilder = 
                    EnumValuesBuilder(
                        second as String, 
                        values.size
                    )
                // Adds one element per enum value by name, in array order, each with a false flag.
                values.forEach { value ->
                    builder.addElement(value.name, false)
                }
                builder
            }
            6 -> {
                val entry = first as TypeDescriptor
                val config = second as JsonConfig
                val builder = LinkedHashMap<String, Int>()
                JsonNameResolver.resolve(
                    entry,
                    config
                )
                // Maps every alternative name from each element's first ElementNames annotation to
                // that element's index; e.g. element 0 named ["a","b"] and element 1 named ["b"]
                // throws SerialFormatException on the second "b", naming both elements.
                val m: Int = entry.elementCount()
                repeat(m) { n ->
                    val entry2 = entry.elementAnnotations(n).filterIsInstance<ElementNames>()
                    val entry3 = entry2.firstOrNull()
                    val entry4 = entry3?.names
                    entry4?.let {
                        val arr: Array<String> = it
                        // The block always returns true, so all visits every name and never stops
                        // early.
                        arr.all { key -> 
                            val useCaseFactory2: String = if (entry.kind == TypeKind.ENUM) "enum value" else "property"
                            val containsKey = key in builder
                            if(containsKey) {
                                throw SerialFormatException("The suggested name '$key' for $useCaseFactory2 ${entry.elementName(n)} is already one of the names for $useCaseFactory2 ${entry.elementName(builder[key]!!)} in $entry")
                            } else {
                                builder[key] = n
                            }
                            true
                        }
                    }
                }
                // With no alternative names at all, an empty map is returned instead of the
                // builder.
                if(builder.isEmpty()) emptyMap<String, Int>() else builder
            }
            7 -> {
                SubscriptionViewModel(
                    second as BillingSource,
                    (first as AbstractSubscriptionActivity).products
                )
            }
            else -> {
                val builder = SharedUtils.databaseBuilder(
                    first as Context,
                    TimeSeriesDatabase::class.java,
                    second as String
                )
                // The 1-to-2 SchemaMigration is registered before the database is built.
                builder.addMigrations(SchemaMigration(1, 2))
                builder.build() as TimeSeriesDatabase
            }
        }
    }
}
