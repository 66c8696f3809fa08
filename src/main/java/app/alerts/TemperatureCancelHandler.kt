/*
 * Handles the end of the temperature wait, so the sensor listener does not stay registered once
 * nobody waits for a reading.
 */
package app.alerts

import android.hardware.SensorManager
import galtarex.Logger2
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletionHandler

// Stops listening for temperature updates and resumes the waiting job without a temperature
class TemperatureCancelHandler(
    private val tag: String,
    private val sensorManager: SensorManager,
    private val listener: TemperatureListener,
    private val continuation: CancellableContinuation<Float?>,
) : CompletionHandler {
    /**
     * The cause is not looked at, so a cancellation and a failure are handled alike, both yielding
     * a null temperature.
     */
    override fun invoke(cause: Throwable?) {
        Logger2.debug("$tag Temperature listener cancelled")
        sensorManager.unregisterListener(listener)
        BarometerJobHelper.resumeIfActive(continuation, null)
    }
}
