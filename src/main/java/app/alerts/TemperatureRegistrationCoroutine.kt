/*
 * Suspends until one temperature reading arrives and stores it in the caller's Ref. It registers a
 * TemperatureListener, which resumes the wait. A cancellation handler is attached so the listener
 * can be dealt with if the wait is cancelled.
 */
package app.alerts

import android.hardware.Sensor
import android.hardware.SensorManager
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.jvm.internal.Ref
import galtarex.Logger2

suspend fun registerTemperature(
    result: Ref.ObjectRef<Float?>,
    tag: String,
    sensorManager: SensorManager,
    sensor: Sensor,
) {
    result.element = suspendCancellableCoroutine<Float?> { continuation ->
        val sensorListener = TemperatureListener(
            sensorManager,
            tag,
            continuation,
        )
        Logger2.debug("$tag Registering temperature listener...")
        // Uses the normal sensor delay, since only the first delivered event is used.
        sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        // Attached after registration, so cancelling at any point during the wait reaches
        // TemperatureCancelHandler together with the registered listener.
        continuation.invokeOnCancellation(
            TemperatureCancelHandler(
                tag,
                sensorManager,
                sensorListener,
                continuation,
            )
        )
    }
}
