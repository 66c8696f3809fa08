package app.dispatch5

/**
 * An event for OfferManager.handleEvent: notified, dismissed, purchased SKUs updated, or one
 * that is passed on to the offer strategies. [type] is the event's type code.
 */
open class OfferEvent(val type: Int)
