/*
 * Runs by type: 0 cancels and finishes the upgrade activity, returning Unit; any other type
 * returns the activity's content layout.
 */
package app.offer.viewmodel

import net.garvotec.android.commons.licensing.upgradeactivity.UpgradeActivity

class UpgradeActivityAction(
    val activity: UpgradeActivity,
    val type: Int
) : () -> Any? {

    override fun invoke(): Any? {
        return when(this.type) {
            0 -> {
                activity.setResult(0)
                activity.finish()
                Unit
            }
            else -> {
                activity.contentLayout
            }

        }
    }
}
