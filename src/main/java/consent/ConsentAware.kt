package consent

import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation

/** An activity that keeps the ads consent information and form while it asks for consent. */
interface ConsentAware {
    var consentInformation: ConsentInformation
    var consentForm: ConsentForm
}
