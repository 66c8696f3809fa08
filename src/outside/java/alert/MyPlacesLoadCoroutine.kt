/*
 * Holds coroutine bodies for the My Places screen, which callers run from an existing coroutine.
 * Kind 2 restarts the kind 1 collection each time the activity reaches STARTED and cancels it when
 * the activity drops below that state. As a result, the view-model state is collected only while
 * the activity is started. Kind 0 switches to the main dispatcher before it runs the
 * application-context task.
 */
package alert

import android.content.Context

import app.tasks.ApplicationContextTask
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.coroutines.ActivityStateCollector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.garvotec.android.apps.barometer.activity.MyPlacesActivity

// kind selects the body: 0 refreshes on the main thread, 1 collects the places state,
// 2 runs kind 1 while the activity is started
internal class MyPlacesLoadCoroutine(
    private val activity: MyPlacesActivity,
    private val kind: Int
) {
    suspend fun run() {
        when (kind) {
            0 -> {
                val applicationContext: Context = activity.applicationContext
                withContext(Dispatchers.Main) {
                    ApplicationContextTask(applicationContext, 2).run()
                }
            }
            1 -> {
                activity.viewModel.state.collect(ActivityStateCollector(activity, 2))
            }
            else -> {
                activity.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    MyPlacesLoadCoroutine(activity, 1).run()
                }
            }
        }
    }
}
