/*
 * Builds a delayed offer whose dates are fixed on the first getOffer call. The start and end are
 * saved to storage under offerId, and each later call reads them back. An Offer is returned only
 * while today lies between them.
 */
package strategies

import app.billing.BillingAction
import app.billing.Offer
import app.billing.OfferDateStorage
import app.billing.OfferDateStorage.Companion.buildKey
import app.billing.OfferDateStorage.Companion.loadDate
import app.billing.OfferType
import app.dispatch5.OfferEvent
import app.dispatch5.PreferenceStringSet
import kotlinx.datetime.Clock
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.todayIn
import net.garvotec.android.apps.barometer.R

/**
 * An offer of [offerSku] for [sku] that opens [days] days after the app first asked for it and
 * stays open for [OFFER_DAYS] days. The dates are fixed the first time and kept in [storage].
 */
class PeriodOffer @JvmOverloads constructor(
    sku: String,
    offerSku: String,
    val days: Int,
    val storage: OfferDateStorage,
    clock: Clock = defaultConfig
) : BillingAction(sku, offerSku, clock) {

    /**
     * Built once per instance from the construction day's UTC date and days, so the stored dates
     * are keyed by it.
     */
    private val offerId = OfferType.AFTER_X_DAYS.generateOfferId(config.todayIn(TimeZone.UTC), days)

    override fun onEvent(event: OfferEvent) {}

    override fun getOffer(notifiedOffers: PreferenceStringSet, validityStorage: OfferDateStorage): Offer? {
        val today = config.todayIn(TimeZone.currentSystemDefault())
        val preferences = storage.preferences
        // The saved start year marks that the range was already fixed. For example, with days 7 on
        // day 0, the offer runs from day 7 to day 10 inclusive.
        if (!preferences.contains(buildKey(offerId, "start", "y"))) {
            val start = today.plus(DatePeriod(days = days))
            storage.saveRange(offerId, start, start.plus(DatePeriod(days = OFFER_DAYS - 1)))
        }
        // Both calls read the stored dates, so a just-saved range and an older one are handled
        // alike.
        val validFrom = preferences.loadDate(offerId, "start")
        val validUntil = preferences.loadDate(offerId, "end")
        // The end is inclusive, so validUntil itself still shows the offer.
        if (today < validFrom || today > validUntil) return null
        return Offer(
            offerId, key, R.string.sku_platinum_edition_title, label, OfferType.AFTER_X_DAYS,
            notifiedOffers.contains(offerId), validFrom, validUntil
        )
    }

    companion object {
        /**
         * The end is OFFER_DAYS - 1 days after the start, which makes the inclusive window exactly
         * this many days.
         */
        const val OFFER_DAYS = 4
    }
}
