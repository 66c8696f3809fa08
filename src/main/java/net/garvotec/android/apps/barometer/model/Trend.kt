package net.garvotec.android.apps.barometer.model

import net.garvotec.android.apps.barometer.R

/**
 * The pressure trend against an older reading at the same place, with its arrow and its icon (0
 * when there is none).
 */
enum class Trend(val unicodeIcon: String, val icon: Int) {
    UNDEFINED("", 0),
    RISING_RAPIDLY("\u21c8", R.drawable.ic_trend_rising_rapidly),
    RISING_SLOWLY("\u2191", R.drawable.ic_trend_rising_slowly),
    STEADY("\u2192", R.drawable.ic_trend_steady),
    FALLING_SLOWLY("\u2193", R.drawable.ic_trend_falling_slowly),
    FALLING_RAPIDLY("\u21ca", R.drawable.ic_trend_falling_rapidly)
}
