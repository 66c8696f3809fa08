package net.garvotec.android.commons.licensing.upgradeactivity.exceptions

import androidx.annotation.Keep

/**
 * Thrown when details of a purchase can't be restored.
 */
@Keep
class UnableToRestorePurchaseDetailsException(message: String, initialized: Boolean) :
    Exception("$message (initialized: $initialized)")
