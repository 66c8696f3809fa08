/*
 * Event carrying an offer the user dismissed; OfferManager records its id.
 */
package app.billing

import app.dispatch5.OfferEvent

data class OfferDismissed(val dismissedOffer: Offer) : OfferEvent(4)
