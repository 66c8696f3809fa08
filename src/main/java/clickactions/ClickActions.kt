package clickactions

/** A choice of what a tap on a widget or the ongoing notification opens, by its [id]. */
abstract class ClickAction(val id: String)

/** Opens the main screen. */
object DefaultClickAction : ClickAction("open_main_screen")

/** Opens the readings table. */
object AlternativeClickAction : ClickAction("open_readings_table")
