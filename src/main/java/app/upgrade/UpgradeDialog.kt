package app.upgrade

import android.app.Activity
import upgrade.UpgradeDialogs

/** Tells that the feature [skuResId] (titled [titleResId]) needs the upgrade; Upgrade runs [onUpgrade]. */
fun Activity.showUpgradeDialog(titleResId: Int, skuResId: Int, onUpgrade: () -> Any?) =
    UpgradeDialogs.show(this, titleResId, skuResId) { onUpgrade() }
