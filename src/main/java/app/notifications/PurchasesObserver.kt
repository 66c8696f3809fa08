/*
 * Waits for the purchases LiveData to deliver a list, publishes the purchased product ids on the
 * worker's event bus, then stops observing and shows a notification for the current offer if it
 * was not yet notified. The worker result of that step is handed back through the continuation,
 * which the suspended caller is waiting on. A null list is ignored and the observer stays
 * registered, so only the first non-null list decides the result.
 */
package app.notifications

import galtarex.Logger2
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.ListenableWorker
import app.billing.OfferType
import app.billing.PurchasedSkusUpdated
import app.billing2.PurchaseProducts
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.ltoengine.worker.LtoNotificationsWorker

class PurchasesObserver(
    private val worker: LtoNotificationsWorker,
    private val purchasesLiveData: LiveData<List<PurchaseProducts>>,
    private val continuation: CancellableContinuation<ListenableWorker.Result>
) : Observer<List<PurchaseProducts>?> {
    override fun onChanged(value: List<PurchaseProducts>?) {
        val latestPurchases = value
        Logger2.debug("onChanged called, value=%s", latestPurchases.toString())
        // Returning here neither removes the observer nor resumes the continuation, so the caller
        // keeps waiting for a later value.
        if (latestPurchases == null) {
            Logger2.debug("Null list of purchases received")
            return
        } else if (latestPurchases.isEmpty()) {
            Logger2.debug("List purchases is not null but empty")
        } else {
            Logger2.debug("Found purchases: " + latestPurchases.joinToString(transform = PurchaseIdMapper))
        }
        val eventbus = worker.eventBus
        // The ids are copied into a new ArrayList before being wrapped in the event.
        val event = PurchasedSkusUpdated(ArrayList(latestPurchases.map { it.singleProductId }))
        eventbus.handleEvent(event)

        // remove purchases observer after we captured the list.
        // in any other case, this observer would react to any further value change
        // which is not what we want in this worker.
        purchasesLiveData.removeObserver(this)
        // Any Throwable from finding the offer or showing its notification becomes a failure
        // result instead of escaping onChanged; the steps above the try are outside this catch.
        val result: ListenableWorker.Result = try {
            Logger2.debug("Processing offers")
            val oGoingOffer = worker.eventBus.findOffer(true)
            Logger2.debug("oGoingOffer is %s", oGoingOffer.toString())
            if (oGoingOffer != null) {
                Logger2.debug("Offer is not null: $oGoingOffer")
                // Only an offer not yet notified gets a notification; a null offer or one already
                // notified goes straight to success.
                if (!oGoingOffer.wasNotified) {
                    // show notification for the offer
                    val context = worker.getApplicationContext()
                    // Each listed offer type picks its own title and text string resources; any
                    // other type falls back to the generic pair.
                    when (oGoingOffer.offerType) {
                        OfferType.EASTER -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_happy_easter,
                            R.string.offer_happy_easter_text
                        )

                        OfferType.XMAS -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_happy_xmas,
                            R.string.offer_happy_xmas_text
                        )

                        OfferType.VALENTINE_DAY -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_happy_valentine_day,
                            R.string.offer_happy_valentine_day_text
                        )

                        OfferType.NEW_YEAR -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_happy_new_year,
                            R.string.offer_happy_new_year_text
                        )

                        OfferType.MOTHERS_DAY -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_happy_mothers_day,
                            R.string.offer_happy_mothers_day_text
                        )

                        OfferType.FATHERS_DAY -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_happy_fathers_day,
                            R.string.offer_happy_fathers_day_text
                        )

                        OfferType.HALLOWEEN -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_happy_halloween,
                            R.string.offer_happy_halloween_text
                        )

                        else -> worker.showOfferNotification(
                            context,
                            oGoingOffer,
                            R.string.offer_generic,
                            R.string.offer_generic_text
                        )
                    }
                } else {
                    Logger2.debug("Offer was already notified, skipping")
                }
            }
            Logger2.debug("Worker finished with success")
            ListenableWorker.Result.success()
        } catch (e: Throwable) {
            Logger2.errorWithThrowable(e, "Error while executing worked")
            ListenableWorker.Result.failure()
        }
        // Resuming after removeObserver means later list changes cannot reach this continuation
        // again, since a CancellableContinuation may be resumed only once.
        continuation.resume(result)
    }
}
