/*
 * A WorkManager coroutine worker that hands its work to a DoWorkLambda built from itself, running
 * on the main dispatcher. Subclasses supply the billing source, the disabled-info preferences, the
 * OfferManager that receives events and the intent opened on tap. showOfferNotification turns two
 * string resources into an auto-cancelling big-text notification. It posts the notification only
 * when POST_NOTIFICATIONS is granted, and only then reports OfferNotified for the offer.
 */
package net.garvotec.android.commons.ltoengine.worker

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationCompat.BigTextStyle
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.billing3.BillingSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.R
import notifications.NotificationManager
import app.billing.Offer
import app.billing.OfferManager
import app.billing.OfferNotified
import app.notifications.DisabledInfoPrefs
import app.notifications.DoWorkLambda
import galtarex.Logger2

/**
 * Handles showing notifications for offers.
 */
abstract class LtoNotificationsWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    /**
     * Only this object's context is used in the shown code, both for the permission check and for
     * posting.
     */
    private val notifications: NotificationManager = NotificationManager(context, 5, false)

    protected val dispatcher: CoroutineDispatcher = Dispatchers.Main

    /**
     * Final, so every subclass runs the same DoWorkLambda, invoked with the coroutine scope of
     * withContext on dispatcher.
     */
    final override suspend fun doWork(): Result = withContext(dispatcher) { DoWorkLambda(this@LtoNotificationsWorker)(this) }

    fun showOfferNotification(context: Context, offer: Offer, titleId: Int, messageId: Int) {
        val notificationTitle = context.getString(titleId)
        val notificationText = context.getString(messageId)

        // The channel id is fixed, so the channel has to be created elsewhere. On Android 8 and
        // later, a notification on a channel that does not exist is not shown.
        val notification = NotificationCompat.Builder(context, "LtoNotificationsWorker_channel")
            .setSmallIcon(R.drawable.ic_baseline_card_giftcard_24)
            .setContentTitle(notificationTitle)
            .setContentText(notificationText)
            .setContentIntent(createContentIntent(offer))
            .setStyle(
                BigTextStyle()
                    .setBigContentTitle(notificationTitle)
                    .setSummaryText(notificationText)
            )
            .setAutoCancel(true)
            .build()
        // Without the permission nothing is posted and no OfferNotified event is sent; the offer
        // is only logged.
        if (ContextCompat.checkSelfPermission(
                notifications.context,
                "android.permission.POST_NOTIFICATIONS"
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Every offer uses the same id, so a new offer notification replaces the one already
            // shown.
            NotificationManagerCompat.from(notifications.context).notify(R.id.offers_notification, notification)
            eventBus.handleEvent(OfferNotified(notifiedOffer = offer))
            Logger2.debug("Offer notified")
        } else {
            Logger2.info("Missing permissions, unable to display offer %s", offer)
        }
    }

    abstract val offerSource: BillingSource

    abstract val offerRepository: DisabledInfoPrefs

    abstract val eventBus: OfferManager

    abstract fun createContentIntent(offer: Offer): PendingIntent?
}
