/*
 * Holds the root and list of the background-work tips layout; inflate inflates the layout and
 * finds the recycler view by id.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.garvotec.android.apps.barometer.R

/** The views of fragment_background_work_tips. */
class BackgroundWorkTipsBinding(val root: View, val recyclerView: RecyclerView) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BackgroundWorkTipsBinding {
            // With attachToParent true, LayoutInflater returns parent itself rather than the
            // layout root.
            val root = inflater.inflate(R.layout.fragment_background_work_tips, parent, attachToParent)
            return BackgroundWorkTipsBinding(root, root.findViewById(R.id.recyclerView))
        }
    }
}
