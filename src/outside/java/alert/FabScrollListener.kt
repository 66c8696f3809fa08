/*
 * Watches vertical scrolling of the table view's list. Scrolling down (positive dy) calls the
 * button's d(true) only while it is visible. Scrolling up calls f(true) only while it is not
 * visible. A dy of zero does nothing.
 */
package alert

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import net.garvotec.android.apps.barometer.activity.TableViewActivity

class FabScrollListener(@JvmField val activity: TableViewActivity) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy > 0) {
            if ((activity.binding.fab as FloatingActionButton).visibility == View.VISIBLE) {
                (activity.binding.fab as FloatingActionButton).d(true)
            }
        } else if (dy < 0) {
            if ((activity.binding.fab as FloatingActionButton).visibility != View.VISIBLE) {
                (activity.binding.fab as FloatingActionButton).f(true)
            }
        }
    }

}
