package app.reporting

import androidx.fragment.app.FragmentActivity
import timber.log.Timber

/** Notes in the log that the user put the app-rating prompt off for later. */
object ErrorReporter {
    @JvmStatic
    fun report(activity: FragmentActivity) {
        Timber.i("Rating prompt postponed in %s", activity.javaClass.simpleName)
    }
}
