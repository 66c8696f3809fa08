package testsupport

import app.billing.OfferDismissed
import app.billing.OfferManager
import galtarex.ServiceRegistry
import strategies.FixedOffer

/**
 * A holiday offer open on the day the tests run is dismissed, so that the tests find the same
 * offers on every day of the year.
 */
fun dismissTodaysHolidayOffer() {
    val offers = ServiceRegistry.getService(OfferManager::class.java) as OfferManager
    offers.strategies.filterIsInstance<FixedOffer>()
        .mapNotNull { it.getOffer(offers.notifiedOffersStorage, offers.validityStorage) }
        .forEach { offers.handleEvent(OfferDismissed(it)) }
}
