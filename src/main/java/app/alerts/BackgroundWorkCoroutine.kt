/*
 * Stores one pressure sample with no altitude by calling recordSample on the IO dispatcher. It
 * then resumes the caller's Boolean continuation with true, which ends the measurement wait.
 */
package app.alerts

import android.content.Context
import android.location.Location
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import galtarex.Logger2

suspend fun backgroundWork(
    tag: String,
    airPressure: Float,
    location: Location?,
    temperature: Float?,
    context: Context,
    continuation: CancellableContinuation<Boolean>,
) {
    Logger2.debug("$tag Starting background work with $airPressure, $location, $temperature")
    // The temperature is only logged: no altitude is measured, so none is recorded.
    withContext(Dispatchers.IO) {
        recordSample(location, context, tag, airPressure, null)
    }
    Logger2.debug("$tag Background work finished")
    // Runs only after recordSample returns. If the wait was already cancelled, or already resumed
    // by SensorUnregisterHandler with false, resumeIfActive drops this true.
    BarometerJobHelper.resumeIfActive(continuation, true)
}
