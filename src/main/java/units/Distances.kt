package units

import java.util.Locale

/** Distances as written in the radius choices: a number and a unit (m, km, ft, mi). */
object Distances {
    private val metersPerUnit = mapOf("m" to 1.0, "km" to 1000.0, "ft" to 0.3048, "mi" to 1609.344)

    /** The distance in whole metres, cut down, e.g. "1 km" gives 1000 and "5 mi" gives 8046. */
    @JvmStatic
    fun parseDistance(text: String): Int {
        val parts = text.trim().split(Regex("\\s+"))
        require(parts.size == 2) { "Not a distance: $text" }
        val factor = metersPerUnit[parts[1].lowercase(Locale.US)]
            ?: throw IllegalArgumentException("Unknown unit in $text")
        return (parts[0].toDouble() * factor).toInt()
    }
}
