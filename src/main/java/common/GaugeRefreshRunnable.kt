package common

import gauges.GaugeSetup
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.apps.barometer.activity.MainScreenGaugeConfigurationActivity
import net.garvotec.android.apps.barometer.model.PressureUnit
import settings.Settings

/**
 * One refresh of the gauge configuration screen's preview: the gauge takes the scale the
 * settings give, as the main screen's gauge does (GaugeSetup), and shows the standard sea-level
 * pressure on it, once. A destroyed activity is not refreshed any more.
 */
class GaugeRefreshRunnable(private val activity: MainScreenGaugeConfigurationActivity) : Runnable {
    override fun run() {
        if (activity.isDestroyed) return
        val gauge = activity.mGaugeView2
        val unit = PressureUnit.valueOf(Settings.getString(R.string.preferences_key_units_pressure))
        GaugeSetup.setupGauge(activity, gauge, unit)
        gauge.setValue(unit.convertFromMillibars(STANDARD_PRESSURE_MBAR))
        gauge.invalidate()
    }

    companion object {
        const val STANDARD_PRESSURE_MBAR = 1013.25f
    }
}
