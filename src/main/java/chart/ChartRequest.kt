package chart

/**
 * A change that the main screen's chart buttons ask for: code 10 shows half as much time (zoom
 * in), code 11 twice as much (zoom out).
 */
class ChartRequest(val code: Int)
