package net.garvotec.android.apps.barometer.model

/** The pressure trend against an older reading at the same place, with its arrow. */
enum class Trend(val unicodeIcon: String) {
    UNDEFINED(""),
    RISING_RAPIDLY("\u21c8"),
    RISING_SLOWLY("\u2191"),
    STEADY("\u2192"),
    FALLING_SLOWLY("\u2193"),
    FALLING_RAPIDLY("\u21ca")
}
