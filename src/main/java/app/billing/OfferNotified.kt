/*
 * Event carrying an offer that was notified; OfferManager records its id.
 */
package app.billing

import app.dispatch5.OfferEvent

data class OfferNotified(val notifiedOffer: Offer) : OfferEvent(4)
