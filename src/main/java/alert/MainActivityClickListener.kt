/*
 * One click handler shared by three controls of the main activity, chosen by mode. Mode 0 opens
 * the table view for a result with request code 149. Mode 1 applies chart request 10, and any
 * other mode applies chart request 11.
 */
package alert

import android.content.Intent
import android.view.View
import chart.ChartRequest
import net.garvotec.android.apps.barometer.activity.MainActivity
import net.garvotec.android.apps.barometer.activity.TableViewActivity

class MainActivityClickListener(
    @JvmField val activity: MainActivity,
    @JvmField val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                val intent = Intent(activity, TableViewActivity::class.java)
                activity.startActivityForResult(intent, 149)
            }
            1 -> {
                activity.applyChartRequest(ChartRequest(10))
            }
            else -> {
                activity.applyChartRequest(ChartRequest(11))
            }
        }
    }
}
