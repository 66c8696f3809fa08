package app.alerts

import android.hardware.SensorEventListener

/** Keeps the pressure listener of the running poll, so a cancelled poll can unregister it. */
class SensorListenerHolder {
    var listener: SensorEventListener? = null
}
