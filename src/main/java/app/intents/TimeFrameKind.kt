package app.intents

/** The kinds of time frames a settings screen offers (see app.charts.TimeFrame). */
enum class TimeFrameKind {
    CHART,
    COMMON
}
