package net.garvotec.android.apps.barometer.activity

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import galtarex.Logger2
import net.garvotec.android.commons.themes.activity.ThemeSupportingActivity

/**
 * The base of the app's screens: the selected theme, the locale and the up button come from
 * ThemeSupportingActivity; a screen with a toolbar of its own passes [hasOwnToolbar] and gets the
 * theme's no-action-bar form. Each screen names itself for the logs.
 */
abstract class BaseActivity(homeAsUpEnabled: Boolean = true, hasOwnToolbar: Boolean = false) :
    ThemeSupportingActivity(homeAsUpEnabled, false, hasOwnToolbar) {
    open fun getScreenName(): String = javaClass.simpleName

    open fun getScreenTitle(): String = title.toString()

    /** Called while a screen shows a gauge, each time the gauge is due for a redraw. */
    open fun onGaugeRefresh() {}

    /** Whether Google Play services (maps, place picker) can be used; when not, the log says why. */
    fun checkPlayServices(): Boolean {
        val result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            Logger2.warn("Google Play services are not available (code %d)", result)
        }
        return result == ConnectionResult.SUCCESS
    }
}
