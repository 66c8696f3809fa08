/*
 * A suspendable task whose mode picks one of three jobs for the main activity. Mode 1 starts a
 * fresh mode-0 instance each time the activity reaches RESUMED and cancels it when the activity
 * falls below that state. Mode 0 runs a main-thread task with the application context. Any other
 * mode requests a single poll.
 */
package alert

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import galtarex.Logger2
import net.garvotec.android.apps.barometer.activity.MainActivity
import services.PollRequester
import tasks.MainThreadTask

class MainActivityCoroutine(
    @JvmField val activity: MainActivity,
    @JvmField val mode: Int
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        when (mode) {
            0 -> {
                withContext(Dispatchers.Main, MainThreadTask(activity.applicationContext, null, 2))
            }
            1 -> {
                activity.repeatOnLifecycle(Lifecycle.State.RESUMED, MainActivityCoroutine(activity, 0))
            }
            else -> {
                Logger2.verbose("Starting single poll request.")
                PollRequester.request("SINGLE_POLL", activity, activity)
            }
        }
    }

}
