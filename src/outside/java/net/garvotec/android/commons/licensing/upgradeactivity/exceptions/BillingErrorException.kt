package net.garvotec.android.commons.licensing.upgradeactivity.exceptions

import androidx.annotation.Keep
import strings.StringFormatter

/**
 * Thrown when billing reports an error code.
 */
@Keep
class BillingErrorException(errorCode: Int, error: Throwable?) : Exception(
    StringFormatter.concat(errorCode, "Billing error code: "), error
)
