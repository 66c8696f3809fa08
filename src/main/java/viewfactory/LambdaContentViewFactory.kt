package viewfactory

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import content.ContentViewFactory

/** A content view that the given function makes. */
class LambdaContentViewFactory(private val create: () -> View) : ContentViewFactory {
    override fun createView(activity: Activity, parent: ViewGroup): View = create()
}
