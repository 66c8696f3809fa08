package views

import android.view.View
import android.view.ViewGroup

/** Finds a view among the descendants of a layout root, as generated view bindings do. */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildView(root: View, id: Int): T? = findChildViewById(root, id) as T?

    @JvmStatic
    fun findChildViewById(root: View, id: Int): View? {
        if (root !is ViewGroup) return null
        for (i in 0 until root.childCount) {
            val view = root.getChildAt(i).findViewById<View>(id)
            if (view != null) return view
        }
        return null
    }
}
