package net.garvotec.android.apps.barometer

import android.view.View
import org.robolectric.RuntimeEnvironment
import net.garvotec.android.apps.barometer.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAndLauncherShowsTheGauge() {
        val app = RuntimeEnvironment.getApplication() as BarometerApplication
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        assertTrue(activity.findViewById<View>(R.id.gauge_view)!!.isShown)
        // the start wrote the unit defaults (Robolectric's locale is US)
        val preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("INHG", preferences.getString(app.getString(R.string.preferences_key_units_pressure), null))
    }
}
