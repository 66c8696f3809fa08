/*
 * Ties one sensor manager, listener holder and Boolean continuation into a handler that the
 * coroutine machinery calls when the wait completes or is cancelled.
 */
package app.alerts

import android.hardware.SensorManager
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletionHandler

// Stops listening for sensor updates and resumes the waiting job with false
class SensorUnregisterHandler
private constructor() : CompletionHandler {

    // These fields are nullable only because of the private no-argument constructor. The public
    // constructor sets all three, which invoke relies on through !!.
    private var sensorManager: SensorManager? = null
    private var sensorListener: SensorListenerHolder? = null
    private var continuation: CancellableContinuation<Boolean>? = null

    constructor(
        sensorManager: SensorManager,
        sensorListener: SensorListenerHolder,
        continuation: CancellableContinuation<Boolean>,
    ) : this() {
        this.sensorManager = sensorManager
        this.sensorListener = sensorListener
        this.continuation = continuation
    }

    // The cause is ignored. false reaches the waiter only if no reading resumed it first.
    override operator fun invoke(cause: Throwable?) {
        sensorManager!!.unregisterListener(sensorListener!!.listener)
        BarometerJobHelper.resumeIfActive(continuation!!, false)
    }
}
