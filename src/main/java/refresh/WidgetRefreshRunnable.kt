package refresh

import android.content.Context
import androidx.fragment.app.Fragment
import widget.AppWidgets

/**
 * The second refresh of every placed widget after a settings change, run once the new value is
 * stored.
 */
class WidgetRefreshRunnable(private val fragment: Fragment, private val context: Context) : Runnable {
    override fun run() {
        AppWidgets.updateAll(context)
    }
}
