package content

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** Makes an activity's content view, which EdgeToEdgeSupportingThemeActivity places under its toolbar. */
interface ContentViewFactory {
    fun createView(activity: Activity, parent: ViewGroup): View
}
