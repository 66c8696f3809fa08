package ads2

import android.app.Activity
import billing.Billing
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import timber.log.Timber

/**
 * The ads consent (User Messaging Platform). Ads are shown only to users who haven't paid and
 * whose consent allows ads to be requested.
 */
object ConsentDialog {
    @JvmStatic
    val instance: ConsentDialog
        get() = this

    /** Whether ads may be shown here: the user hasn't paid and the consent lets ads be requested. */
    @JvmStatic
    fun isAvailable(activity: Activity): Boolean =
        !Billing.getInstance(activity).isProUpgraded() &&
                UserMessagingPlatform.getConsentInformation(activity).canRequestAds()

    /** Updates the consent information and shows the consent form when one is required. */
    @JvmStatic
    fun show(activity: Activity) {
        if (Billing.getInstance(activity).isProUpgraded()) return
        UserMessagingPlatform.getConsentInformation(activity).requestConsentInfoUpdate(
            activity, ConsentRequestParameters.Builder().build(),
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                    if (error != null) Timber.w("Consent form: %s", error.message)
                }
            },
            { error -> Timber.w("Consent information update failed: %s", error.message) }
        )
    }
}
