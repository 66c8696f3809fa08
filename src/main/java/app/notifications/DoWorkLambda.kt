/*
 * Runs one notification-worker pass: it skips the pass when the offers-disabled flag is set,
 * otherwise waits for a purchases observer to report a result, and maps a timeout to retry or
 * failure.
 */
package app.notifications

import galtarex.Logger2
import androidx.work.ListenableWorker
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import net.garvotec.android.commons.ltoengine.worker.LtoNotificationsWorker

class DoWorkLambda(private val worker: LtoNotificationsWorker) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): ListenableWorker.Result {

        Logger2.debug("Method doWork started")

        // skip the work when special offers are disabled
        if (worker.offerRepository.prefs.getBoolean("SPECIAL_OFFERS_DISABLED", false)) {
            Logger2.debug("Skipping work, as offers are suppressed")
            return ListenableWorker.Result.success()
        }
        // withTimeoutOrNull gives null if the observer has not resumed the continuation within 20
        // seconds; LiveData.observeForever must be called on the main thread.
        val result =
            withTimeoutOrNull(20.seconds) {
                suspendCancellableCoroutine { continuation: CancellableContinuation<ListenableWorker.Result> ->
                    worker.offerSource.purchasesLiveData.observeForever(
                        PurchasesObserver(
                            worker,
                            worker.offerSource.purchasesLiveData,
                            continuation
                        )
                    )
                }
            }

        if (result != null) {
            return result
        } else {
            // timed out: retry while fewer than 5 attempts were made, then fail
            if (worker.runAttemptCount < 5) {
                return ListenableWorker.Result.retry()
            } else {
                return ListenableWorker.Result.failure()
            }
        }
    }

}
