package refresh

import android.content.Context
import androidx.fragment.app.Fragment
import net.garvotec.android.apps.barometer.model.Constants
import bm.WidgetUpdater

/**
 * The second refresh of every placed widget after a settings change, run once the new value is
 * stored.
 */
class WidgetRefreshRunnable(private val fragment: Fragment, private val context: Context) : Runnable {
    override fun run() {
        WidgetUpdater.updateWidgets(context, *Constants.ALL_WIDGET_CLASSES)
    }
}
