/*
 * Counts rapid clicks in two-second windows and, once the count reaches eight, shows a
 * non-cancelable list of the owned SKUs whose item clicks go to a DialogChoiceListener of type 0,
 * which consumes the picked purchase.
 */
package app.offer.viewmodel

import android.os.SystemClock
import android.view.View
import android.widget.ArrayAdapter as SkuListAdapter
import androidx.appcompat.app.AlertDialog.Builder as DialogBuilder
import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity
import themes.ThemeUtils

class ConsumeClickListener(
    val activity: UpgradeActivity,
    val ownedSKUs: Set<String>
) : View.OnClickListener {

    /**
     * End of the current click window in elapsed-realtime milliseconds; zero means no window is
     * open.
     */
    var lastClickTime: Long = 0L
    var toastsCount = 0

    override fun onClick(v: View) {
        val currentTime = SystemClock.elapsedRealtime()
        val long = lastClickTime
        // A click before the window end counts; otherwise a window opens with the count at zero,
        // e.g. a click at 5000 ms opens one ending at 7000 ms, and eight more clicks before 7000
        // ms open the dialog.
        if (currentTime < long) {
            toastsCount++
        } else {
            lastClickTime = currentTime + 2000L
            toastsCount = 0
        }
        // Eight quick clicks open a dialog for consuming one of the owned SKUs
        if (toastsCount >= 8) {
            val toList = this.ownedSKUs.toList()
            val themedContext = ThemeUtils.themedContext(this.activity)
            val builder = DialogBuilder(themedContext)
            builder.setTitle("Select SKU to consume")
            builder.setCancelable(false)
            val adapter = SkuListAdapter(this.activity, android.R.layout.simple_list_item_1, toList)
            val listener = DialogChoiceListener(0, this.activity, toList)
            builder.setAdapter(adapter, listener)
            builder.setNegativeButton(android.R.string.cancel, null)
            builder.create().show()
            // Closes the window so the next click restarts the count at zero.
            lastClickTime = 0L
        }
    }
}
