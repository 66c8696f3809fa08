package app.alerts

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import galtarex.Logger2
import net.garvotec.android.apps.barometer.R
import settings.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Collects one sample: the temperature when the device has a temperature sensor, then the first pressure reading,
 * which is recorded before this returns. Returns false when the pressure was not recorded.
 */
class CollectDataCoroutine(
    private val tag: String,
    private val sensorManager: SensorManager,
    private val listenerHolder: SensorListenerHolder,
    private val context: Context,
    continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        val pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
        if (pressureSensor == null) {
            Logger2.wtf("$tag No pressure sensor")
            return false
        }
        // With My Places on, the reading gets the last known location (and so its place code)
        val location = Ref.ObjectRef<Location?>()
        if (Settings.getBoolean(R.string.preferences_key_my_places_enabled)) {
            fetchLocation(location, context, tag)
        }
        val temperature = Ref.ObjectRef<Float?>()
        sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE)?.let {
            registerTemperature(temperature, tag, sensorManager, it)
        }
        val result = Ref.ObjectRef<Any?>()
        coroutineScope {
            readSensor(
                result, listenerHolder, sensorManager, pressureSensor, tag,
                location.element, temperature.element, this, context
            )
        }
        return result.element
    }
}
