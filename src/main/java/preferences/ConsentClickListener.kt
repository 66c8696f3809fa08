package preferences

import androidx.fragment.app.Fragment
import androidx.preference.Preference
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import consent.ConsentAware
import timber.log.Timber

/**
 * The ads consent entry: asks the consent service again and shows its form when one is due;
 * afterwards the screen is recreated so the entry shows the new status.
 * [onLaunchUpgradeActivity] opens the upgrade screen, for a consent form that offers the ad-free
 * app; the consent forms here offer no such choice.
 */
class ConsentClickListener(
    private val fragment: Fragment,
    private val consentInformation: ConsentInformation,
    private val onLaunchUpgradeActivity: () -> Unit,
    private val onRecreate: () -> Unit
) : Preference.OnPreferenceClickListener {
    override fun onPreferenceClick(preference: Preference): Boolean {
        val activity = fragment.requireActivity()
        (activity as? ConsentAware)?.consentInformation = consentInformation
        consentInformation.requestConsentInfoUpdate(
            activity, ConsentRequestParameters.Builder().build(),
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                    if (error != null) Timber.w("Consent form: %s", error.message)
                    onRecreate()
                }
            },
            { error -> Timber.w("Consent information update failed: %s", error.message) }
        )
        return true
    }
}
