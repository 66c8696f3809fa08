/*
 * Takes one reading from the air pressure sensor, logs it, and hands it to backgroundWork in the
 * given scope. The listener unregisters itself on its first event. The location and temperature
 * collected earlier are passed along unchanged. The Boolean continuation is resumed from that
 * coroutine rather than from this callback.
 */
package app.alerts

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import galtarex.Logger2

class AirPressureListener(
    private val tag: String,
    private val sensorManager: SensorManager,
    private val location: Location?,
    private val temperature: Float?,
    private val scope: CoroutineScope,
    private val context: Context,
    private val continuation: CancellableContinuation<Boolean>,
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        Logger2.debug("$tag onSensorChanged called")
        // Unregistering before anything else makes this a one-shot listener, so a single
        // registration normally leads to one backgroundWork launch.
        sensorManager.unregisterListener(this)

        // The first value is treated as pressure in hPa, which matches the unit in the log line
        // below.
        val airPressure = event.values[0]
        Logger2.info(
            "$tag Air pressure measured for: %.2f hpa, location: %s, temperature: %s",
            airPressure, Logger2.maskSensitive(location), if (temperature == null) {
                "null"
            } else {
                "%.2f%s".format(temperature, "\u00b0C")
            }
        )

        // Launching returns control from the sensor callback at once, instead of blocking it while
        // the sample is recorded.
        scope.launch {
            backgroundWork(
                tag,
                airPressure,
                location,
                temperature,
                context,
                continuation,
            )
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
