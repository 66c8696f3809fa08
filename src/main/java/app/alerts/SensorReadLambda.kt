/*
 * Turns the callback-based pressure sensor listener into a suspending call. It suspends until the
 * listener resumes the continuation, and the resumed Boolean ends up in result.element.
 */
package app.alerts

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun readSensor(
    result: Ref.ObjectRef<Any?>,
    sensorListener: SensorListenerHolder,
    sensorManager: SensorManager, sensor: Sensor,
    logTag: String, location: Location?,
    temperature: Float?,
    mainScope: CoroutineScope,
    appContext: Context
) {
    // Suspends until the listener resumes the continuation; the listener is unregistered on cancellation.
    result.element = suspendCancellableCoroutine<Boolean> { continuation ->

        sensorListener.listener = AirPressureListener(
            logTag, sensorManager, location, temperature, mainScope, appContext, continuation
        )
        // The listener is stored in the holder first, so the cancellation handler can unregister
        // that same instance.
        sensorManager.registerListener(
            sensorListener.listener,
            sensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
        // The handler receives the holder rather than the listener itself.
        continuation.invokeOnCancellation(
            SensorUnregisterHandler(
                sensorManager,
                sensorListener,
                continuation
            )
        )
    }
}
