package intents

/** The screens whose pressure display a single-value widget follows. */
enum class IntentTargets {
    MAIN_SCREEN_GAUGE,
    PREFERENCE_GAUGE
}
