/*
 * Forwards every touch on a chart to the main activity and returns false, so the touch is not
 * consumed and the chart still handles it.
 */
package alert

import android.view.MotionEvent
import android.view.View
import lecho.lib.hellocharts.view.LineChartView
import net.garvotec.android.apps.barometer.activity.MainActivity

class ChartTouchListener(
    @JvmField val activity: MainActivity,
    @JvmField val chart: LineChartView?
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        activity.onChartTouched(chart!!)
        return false
    }

}
