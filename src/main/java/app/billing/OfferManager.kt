/*
 * Coordinates limited-time offers. handleEvent keeps three preference-backed sets up to date
 * (notified, dismissed and purchased) and forwards every other event to each strategy. findOffer
 * asks the strategies in list order for a candidate and returns the first one that has not expired
 * and, when requested, was neither dismissed nor matched by a purchase. The sets filled by
 * handleEvent are the ones findOffer checks, so a recorded dismissal or purchase suppresses
 * matching offers on the next lookup.
 */
package app.billing

import android.content.SharedPreferences
import aliases.AliasesMap
import analytics.Analytics
import galtarex.Logger2
import app.dispatch5.OfferEvent
import app.dispatch5.PreferenceStringSet
import logging.EventLogger
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import tracking.MainActivityBinding

class OfferManager(
    val strategies: List<BillingAction>,
    val notifiedOffersStorage: PreferenceStringSet,
    val dismissedOfferIdsStorage: PreferenceStringSet,
    val purchasedSkusStorage: PreferenceStringSet,
    val validityStorage: OfferDateStorage,
    val analytics: MainActivityBinding,
    val aliasesMap: AliasesMap
) {

    /**
     * Notified and dismissed events are stored and logged here and are not passed on to the
     * strategies.
     */
    fun handleEvent(event: OfferEvent) {
        when (event) {
            is OfferNotified -> {
                val offerId = event.notifiedOffer.offerId
                notifiedOffersStorage.add(offerId)
                Analytics.logger.logEvent(
                    "lto_offer_notified",
                    mapOf(*arrayOf("offer_id" to offerId))
                )

            }
            is PurchasedSkusUpdated -> {
                // Replaces the purchased set rather than merging into it: the cached in-memory set
                // is cleared and an empty set is written to preferences before the new SKUs are
                // added, so SKUs missing from this update do not linger.
                with(purchasedSkusStorage) {
                    ((lazyValues as Lazy<*>).value as MutableSet<*>).clear()
                    EventLogger.writeStringSet(preferences as SharedPreferences, arrayOf<String>())
                    for (sku in event.purchasedSkus) {
                        add(sku)
                    }
                }
            }
            is OfferDismissed -> {
                val offerId = event.dismissedOffer.offerId
                dismissedOfferIdsStorage.add(offerId)
                Analytics.logger.logEvent(
                    "lto_offer_dismissed",
                    mapOf(*arrayOf("offer_id" to offerId))
                )
            }
            else -> {
                // Every event not matched above, including unknown OfferEvent subtypes, reaches
                // each strategy in list order.
                for (strategy in strategies) {
                    strategy.onEvent(event)
                }
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun findOffer(checkPreferences: Boolean): Offer? {
        // With checkPreferences false, the first unexpired offer is returned even if it was
        // dismissed or already bought.
        Logger2.debug("Processing ${strategies.size} strategies...")
        for (strategy in strategies) {
            // The notified set is handed to each strategy, which therefore sees the ids recorded
            // by handleEvent.
            val offer = strategy.getOffer(notifiedOffersStorage, validityStorage)
            Logger2.debug("- strategy %s -> %s", strategy, offer)
            if (offer != null) {
                val offerSku = offer.originalSku
                val offerId = offer.offerId
                // The comparison is inclusive and uses today in the device's default time zone. An
                // offer ending today is still returned, while one that ended yesterday is logged
                // as an error and the loop moves on to the next strategy.
                if (offer.validUntil >= Clock.System.todayIn(TimeZone.currentSystemDefault())) {
                    if (checkPreferences) {
                        // The offer is rejected if its id was dismissed, or if aliasesMap.hasAlias
                        // reports a match for the original SKU against the purchased SKUs.
                        if (!dismissedOfferIdsStorage.contains(offerId) &&
                            !aliasesMap.hasAlias(
                                offerSku,
                                (purchasedSkusStorage.lazyValues as Lazy<*>).value as Set<String>
                            )
                        ) {
                            return offer
                        } else {
                            // This branch only logs. The loop continues, so a later strategy's
                            // offer can still be returned.
                            Logger2.debug(
                                "dismissedOfferIdsStorage.exists(%s): %b",
                                offerId, dismissedOfferIdsStorage.contains(offerId)
                            )
                            Logger2.debug(
                                "purchasedSkus.exists(%s): %b",
                                offerSku, purchasedSkusStorage.contains(offerSku)
                            )
                            val offerSkuAlias = offer.offerSku
                            Logger2.debug(
                                "purchasedSkus.exists(%s): %b",
                                offerSkuAlias, purchasedSkusStorage.contains(offerSkuAlias)
                            )
                        }
                    } else {
                        return offer
                    }
                } else {
                    Logger2.error("Internal error: got expired offer: $offer")
                }
            }
        }
        // Reached when there are no strategies or none yields an acceptable offer.
        return null
    }

}
