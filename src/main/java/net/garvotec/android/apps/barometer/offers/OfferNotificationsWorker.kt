package net.garvotec.android.apps.barometer.offers

import android.app.PendingIntent
import android.content.Context
import androidx.work.WorkerParameters
import app.billing.Offer
import app.billing.OfferManager
import app.billing3.BillingSource
import app.notifications.DisabledInfoPrefs
import billing.Billing
import galtarex.ServiceRegistry
import net.garvotec.android.apps.barometer.activity.UpgradeActivity
import net.garvotec.android.commons.ltoengine.worker.LtoNotificationsWorker

/**
 * The app's offer worker: the purchases come from the app's billing backend, offers and their
 * events from the app's OfferManager, and the notification opens the upgrade screen on the offer.
 */
class OfferNotificationsWorker(context: Context, params: WorkerParameters) : LtoNotificationsWorker(context, params) {

    override val offerSource: BillingSource = Billing.getInstance(context)

    override val offerRepository: DisabledInfoPrefs = DisabledInfoPrefs(context)

    override val eventBus: OfferManager = ServiceRegistry.getService(OfferManager::class.java) as OfferManager

    override fun createContentIntent(offer: Offer): PendingIntent? {
        val intent = UpgradeActivity.newIntent(applicationContext, "limited_time_offer")
            .putExtra("UpgradeActivity.extras.LIMITED_TIME_OFFER", offer)
        return PendingIntent.getActivity(
            applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
