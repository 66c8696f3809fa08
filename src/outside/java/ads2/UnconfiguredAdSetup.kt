/*
 * Rejects every ad setup operation. Each override ends in throwNotConfigured, so any call raises
 * UnsupportedOperationException, whose message names the setup base class and Application's
 * onCreate method.
 */
package ads2

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.notifications.settings.PreferenceAction
import net.garvotec.android.commons.ads.widgetsaved.LanveVoInfoActivity

/**
 * Placeholder setup used when no ad setup implementation has been configured.
 * Every call throws [UnsupportedOperationException].
 */
internal class UnconfiguredAdSetup(debug: Boolean) : AdSetupBase(debug) {
    override fun attachTo(activity: Activity) {
        throwNotConfigured()
    }

    /**
     * throwNotConfigured returns Nothing, so it satisfies the Any? and Boolean return types
     * without producing a value.
     */
    override fun initAds(context: Context): Any? {
        return throwNotConfigured()
    }

    override fun showConsentDialog(
        activity: FragmentActivity,
        consentInformation: Any,
        positiveAction: PreferenceAction,
        negativeAction: PreferenceAction
    ) {
        throwNotConfigured()
    }

    override fun isWidgetSupported(activity: LanveVoInfoActivity): Boolean {
        return throwNotConfigured()
    }

    private fun throwNotConfigured(): Nothing =
        throw UnsupportedOperationException("You have to setup implementation of ${AdSetupBase::class.java.name} in ${Application::class.java.name}#onCreate() method.")
}
