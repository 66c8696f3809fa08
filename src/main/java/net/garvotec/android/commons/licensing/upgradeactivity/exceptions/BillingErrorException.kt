package net.garvotec.android.commons.licensing.upgradeactivity.exceptions

import androidx.annotation.Keep

/**
 * Thrown when billing reports an error code.
 */
@Keep
class BillingErrorException(errorCode: Int, error: Throwable?) : Exception(
    "Billing error code: $errorCode", error
)
