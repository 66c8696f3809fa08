/*
 * A function object whose kind selects one of several unrelated single-argument operations; each
 * branch casts p1 to the type it expects and throws ClassCastException otherwise. The branches
 * include a SwitchPreference test, Int-to-text formatting, price fields of Play Billing
 * ProductDetails, closing a rating activity, and reading or deleting time_series_records rows for
 * series "ap".
 */
package app.settings

import ads2.AdNetworkAdapter
import android.util.Log
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import com.android.billingclient.api.ProductDetails
import kotlin.reflect.KClass
import net.garvotec.android.commons.i18n.ui.I18nRatingActivity
import rating.RatingHost

class MixedFunction1(val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                // Matches the (Preference) -> Any? predicate shape of forEachMatchingPreference
                // and returns a Boolean.
                return (p1 as Preference) is SwitchPreference
            }

            1 -> {
                val k = p1 as KClass<*>
                return wm.l_2.q(k) ?: if (ui.d1_2.c(k)) qi.d(k) else null
            }

            2 -> {
                val k = p1 as KClass<*>
                val i: qi.a_2? = wm.l_2.q(k) ?: if (ui.d1_2.c(k)) qi.d(k) else null
                return i?.let { ri.a_2.a(it) }
            }

            3 -> {
                val it = p1 as Int
                // Maps 0..255 to a percentage with integer division: 128 * 100 / 255 = 50 gives
                // "50%", and 255 gives "100%".
                return "${it * 100 / 255}%"
            }

            4 -> {
                val it = p1 as Int
                // Appends a degree sign, so 21 gives "21°".
                return "$it\u00B0"
            }

            5 -> return (p1 as Int).toString()
            6 -> {
                val ex = p1 as f1.b_2
                Log.w("FirebaseSessions", "CorruptionException in session configs DataStore", ex)
                return xb.i_2.b
            }

            7 -> return (p1 as AdNetworkAdapter).name()
            // Play Billing amounts are in micros, for example 1990000 for 1.99 in the currency
            // returned by the code branches.
            8 -> return (p1 as ProductDetails.PricingPhase).getPriceAmountMicros()
            9 -> return (p1 as ProductDetails.OneTimePurchaseOfferDetails).getPriceAmountMicros()
            10 -> return (p1 as ProductDetails.PricingPhase).getPriceCurrencyCode()
            11 -> return (p1 as ProductDetails.OneTimePurchaseOfferDetails).getPriceCurrencyCode()
            // Billing periods are ISO 8601 durations such as "P1M".
            12 -> return (p1 as ProductDetails.PricingPhase).getBillingPeriod()
            13 -> return (p1 as ProductDetails.PricingPhase).toString()
            14 -> {
                val builder = p1 as si.a_2
                si.a_2.b(builder, "JsonPrimitive", vi.m(bi.a_2(14)))
                si.a_2.b(builder, "JsonNull", vi.m(bi.a_2(15)))
                si.a_2.b(builder, "JsonLiteral", vi.m(bi.a_2(16)))
                si.a_2.b(builder, "JsonObject", vi.m(bi.a_2(17)))
                si.a_2.b(builder, "JsonArray", vi.m(bi.a_2(18)))
                return Unit
            }

            15 -> {
                val it = p1 as Map.Entry<*, *>
                val key = it.key as String
                val value = it.value as vi.j_2
                // Produces "key:value", with the key written by wi.z_2.a and the value by its
                // toString.
                return buildString {
                    wi.z_2.a(key, this)
                    append(':')
                    append(value)
                }
            }

            16 -> {
                // The cast to I18nRatingActivity throws for any other RatingHost.
                val it = p1 as RatingHost

                (it as I18nRatingActivity).finish()
                return Unit
            }

            17 -> {
                // Returns the newest time for series "ap", or null when no row is read or the
                // column is NULL; the statement is closed in finally even when reading throws.
                return (p1 as v2.a_2).g0("SELECT time FROM time_series_records WHERE series_code=? ORDER BY time DESC LIMIT 1")
                    .let { s ->
                        try {
                            s.n(1, "ap")
                            if (s.c0() && !s.isNull(0)) s.getLong(0) else null
                        } finally {
                            s.close()
                        }
                    }
            }

            else -> {
                (p1 as v2.a_2).g0("DELETE FROM time_series_records WHERE series_code = ?").let { s ->
                    try {
                        // Deletes every row of series "ap", and the statement is closed in finally
                        // as above.
                        s.n(1, "ap")
                        s.c0()
                    } finally {
                        s.close()
                    }
                }
                return Unit
            }
        }
    }
}
