package utils

import java.util.Locale
import kotlin.math.abs

/** A latitude or longitude as shown after its hemisphere letter: degrees without sign, 4 decimals. */
object MyCoordinatesFormatter {
    @JvmStatic
    fun formatCoordinate(value: Double): String = String.format(Locale.US, "%.4f°", abs(value))
}
