/*
 * Base for time-series data table screens: it passes fixed flags to ThemeSupportingActivity and
 * sets the shared table layout in a final onCreate.
 */
package net.garvotec.android.commons.timeseries.activity

import android.os.Bundle
import net.garvotec.android.apps.barometer.R
import net.garvotec.android.commons.themes.activity.ThemeSupportingActivity

abstract class AbstractDataTableActivity : ThemeSupportingActivity(
    true,
    false,
    false
) {
    val layoutId = R.layout.activity_time_series_data_table

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
    }
}
