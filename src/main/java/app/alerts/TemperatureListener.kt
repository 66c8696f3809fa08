/*
 * Gets one temperature reading for registerTemperature. On its first event the listener
 * unregisters itself and resumes the Float? continuation with the value.
 */
package app.alerts

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlinx.coroutines.CancellableContinuation
import galtarex.Logger2

class TemperatureListener(
    private val sensorManager: SensorManager,
    private val tag: String,
    private val continuation: CancellableContinuation<Float?>,
) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // Unregistering first keeps this listener one-shot, and a late second event is absorbed by
        // resumeIfActive.
        sensorManager.unregisterListener(this)
        val temperature = event.values[0]

        Logger2.debug("$tag Temperature is %.2f", temperature)
        BarometerJobHelper.resumeIfActive(continuation, temperature)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
