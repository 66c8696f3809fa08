package app.message

import android.content.Context
import android.view.View
import galtarex.Logger2

object AnnotationListUtil {
    /** Told by the widget providers once their widgets have been updated. */
    fun onWidgetsUpdated(context: Context) {
        Logger2.debug("Widgets of %s updated", context.packageName)
    }

    /** Shows [view], or hides it taking no space. */
    @JvmStatic
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
