package pricing

import java.math.BigDecimal
import java.math.RoundingMode

/** Play prices come in micros (millionths of the currency unit). */
object PriceMicros {
    @JvmStatic
    fun toAmount(micros: Long): BigDecimal =
        BigDecimal.valueOf(micros).divide(BigDecimal(1_000_000), 6, RoundingMode.HALF_UP)
}
