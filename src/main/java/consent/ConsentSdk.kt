package consent

import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.UserMessagingPlatform

object ConsentSdk {
    @JvmStatic
    fun getConsentInformation(context: Context): ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    /**
     * True when ads may be personalised (consent obtained, or none needed here), false while a
     * required consent is missing, null while the status is unknown.
     */
    @JvmStatic
    fun consentStatus(consentInformation: ConsentInformation): Boolean? =
        when (consentInformation.consentStatus) {
            ConsentInformation.OBTAINED, ConsentInformation.NOT_REQUIRED -> true
            ConsentInformation.REQUIRED -> false
            else -> null
        }
}
