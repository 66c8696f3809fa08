package app.message

import android.content.Context
import galtarex.Logger2

object AnnotationListUtil {
    /** Told by the widget providers once their widgets have been updated. */
    fun onWidgetsUpdated(context: Context) {
        Logger2.debug("Widgets of %s updated", context.packageName)
    }
}
