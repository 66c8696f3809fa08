package theme

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import content.ContentViewFactory

/** A content view made by the activity's own function. */
class FunctionContentViewFactory(private val createView: () -> Any?) : ContentViewFactory {
    override fun createView(activity: Activity, parent: ViewGroup): View = createView() as View
}
