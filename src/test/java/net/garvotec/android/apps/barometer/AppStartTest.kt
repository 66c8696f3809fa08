package net.garvotec.android.apps.barometer

import android.view.View
import org.robolectric.RuntimeEnvironment
import net.garvotec.android.apps.barometer.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun appStartsAndLauncherShowsThatNoDataIsCollectedYet() {
        val app = RuntimeEnvironment.getApplication() as BarometerApplication
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // nothing is recorded yet: once loaded, the screen says so in place of the gauge
        val end = System.currentTimeMillis() + 20_000
        while (activity.mLoadingDataProgressBar.visibility != View.GONE && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(activity.findViewById<View>(R.id.noDataCollectedYet)!!.isShown)
        assertFalse(activity.findViewById<View>(R.id.gauge_view)!!.isShown)
        // the start wrote the unit defaults (Robolectric's locale is US)
        val preferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(app)
        assertEquals("INHG", preferences.getString(app.getString(R.string.preferences_key_units_pressure), null))
    }
}
