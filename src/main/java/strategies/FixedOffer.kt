/*
 * Builds the holiday offer for today. getOffer walks the schedule's special days in order and
 * turns the first one whose range(today) is not null into an Offer. The offer's id comes from that
 * range's last day, and events change nothing.
 */
package strategies

import app.billing.BillingAction
import app.billing.Offer
import app.billing.OfferDateStorage
import app.dispatch5.OfferEvent
import app.dispatch5.OfferSchedule
import app.dispatch5.PreferenceStringSet
import kotlinx.datetime.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import net.garvotec.android.apps.barometer.R

/** An offer of [offerSku] for [sku] around each holiday of the [schedule]. */
class FixedOffer @JvmOverloads constructor(
    sku: String,
    offerSku: String,
    val schedule: OfferSchedule,
    clock: Clock = defaultConfig
) : BillingAction(sku, offerSku, clock) {

    /**
     * Events do not affect this offer.
     */
    override fun onEvent(event: OfferEvent) {}

    override fun getOffer(notifiedOffers: PreferenceStringSet, validityStorage: OfferDateStorage): Offer? {
        val today = config.todayIn(TimeZone.currentSystemDefault())
        for (specialDay in schedule.specialDays) {
            // A null range skips the day. Because the loop returns, only the first day that yields
            // a range is offered.
            val range = specialDay.range(today) ?: continue
            val type = specialDay.offerType
            // The id is keyed by the range's last day, so each holiday occurrence gets its own id,
            // and notifiedOffers is checked against it.
            val offerId = type.generateOfferId(range.endInclusive, 0)
            return Offer(
                offerId, key, R.string.sku_platinum_edition_title, label, type,
                notifiedOffers.contains(offerId), range.start, range.endInclusive
            )
        }
        // No special day gave a range for today.
        return null
    }
}
