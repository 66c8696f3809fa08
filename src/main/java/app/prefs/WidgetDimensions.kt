package app.prefs

/** The size of a placed widget in dp, as the launcher reports it in the widget's options. */
data class WidgetDimensions(val width: Int, val height: Int)
