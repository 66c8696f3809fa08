/*
 * Describes one tip, on battery optimisation, through three lambdas: a check for Android M or
 * later, an action that opens the system request to exempt this package, and a check of whether
 * the power manager already exempts it.
 */
package content

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import net.garvotec.android.apps.barometer.R
import tips.Tip

/** The tips that help the app keep logging in the background. */
class TipsHolder {
    val tips: List<Tip> = listOf(
        Tip(
            "battery_optimization",
            R.string.tip_battery_optimization_title,
            R.string.tip_battery_optimization_instructions,
            R.string.tip_battery_optimization_done,
            { Build.VERSION.SDK_INT >= Build.VERSION_CODES.M },
            {
                // The package: URI names this app as the one to exempt.
                startActivity(Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:$packageName")))
            },
            { (getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(packageName) }
        )
    )
}
