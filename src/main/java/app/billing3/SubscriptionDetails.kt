/*
 * Serializable subscription offer holding period, decimal price with currency, sku, an optional
 * trial and a default flag that is false unless set.
 */
package app.billing3

import java.io.Serializable
import java.math.BigDecimal

data class SubscriptionDetails(
        val period: SubscriptionPeriod,
        val price: BigDecimal,
        val currency: String,
        val sku: String,
        val trial: TrialPeriod?,
        val default: Boolean = false
) : Serializable
