/*
 * Filters raw pressure sensor readings and publishes the accepted ones to ChartRegistry under the
 * "ap" key. processSample can reject values outside the sensor bounds. saveSample then stamps the
 * reading with the current time and publishes it on the IO dispatcher.
 */
package app.alerts

import charts.ChartRegistry
import galtarex.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.model.ChartItem
import java.util.concurrent.TimeUnit

class SampleProcessor {
    companion object {
        /**
         * Two hours converted to milliseconds and back to minutes gives 120.
         */
        private val interval = TimeUnit.HOURS.toMillis(2).let { TimeUnit.MILLISECONDS.toMinutes(it) }

        internal var instance: SampleProcessor? = null
    }

    suspend fun processSample(rawSamples: Float, sensor: String, sensorId: Int, accuracy: Int, escapeSensorAltitude: Boolean, sensorBoundsLow: Float, sensorBoundsHigh: Float): Boolean {
        if (escapeSensorAltitude) {
            // The closed range makes both bounds inclusive; if the low bound exceeds the high one
            // the range is empty and every sample is skipped.
            val range = sensorBoundsLow..sensorBoundsHigh
            if (!range.contains(rawSamples)) {
                Logger2.debug("Sample %f skipped, as it is not in range %s", rawSamples, range)
                return false
            } else {
                saveSample(rawSamples, sensor, sensorId, accuracy)
            }
        } else {
            // When escapeSensorAltitude is false the bounds are ignored and every sample is saved.
            saveSample(rawSamples, sensor, sensorId, accuracy)
        }
        // Returns true only when the sample was saved.
        return true
    }

    private suspend fun saveSample(rawSamples: Float, sensor: String, sensorId: Int, accuracy: Int) {
        val time = System.currentTimeMillis()

        // The item is stamped with the time of this call, not the time the sensor produced the
        // reading.
        val measurements = ChartItem(System.currentTimeMillis(), rawSamples, sensor = sensor, sensorId = sensorId, accuracy = accuracy)
        val values = arrayOf("ap" to measurements)

        // The caller's coroutine suspends until publishing on the IO dispatcher finishes.
        withContext(Dispatchers.IO) {
            ChartRegistry.publish(*values)
        }
    }
}
