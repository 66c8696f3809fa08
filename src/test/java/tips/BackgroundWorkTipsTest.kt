/*
 * Opens the background-work tips screen under Robolectric and checks that its first row shows the
 * battery optimisation tip and that the row's fix button asks to ignore battery optimisations.
 */
package tips

import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.backgroundservicesupport.BackgroundWorkTipsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundWorkTipsTest {
    @Test
    fun theTipsScreenOpensWithTheBatteryTipAndItsFix() {
        val activity = Robolectric.buildActivity(BackgroundWorkTipsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A RecyclerView makes its row views during layout, so the list is measured and laid out
        // in a 1000 by 2000 frame before a row is read.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)

        val row = list.getChildAt(0)
        assertEquals(activity.getString(R.string.tip_battery_optimization_title),
            row.findViewById<TextView>(R.id.tipTitle).text.toString())
        assertEquals(activity.getString(R.string.tip_battery_optimization_instructions),
            row.findViewById<TextView>(R.id.tipText).text.toString())
        row.findViewById<Button>(R.id.tipFixButton).performClick()
        // Robolectric records the started intent instead of launching it, and this reads that
        // record back.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(activity).nextStartedActivity.action)
    }
}
