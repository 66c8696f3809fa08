package listeners

/** A screen that applies a newly chosen theme. */
interface ThemeChangeListener {
    fun onThemeChanged()
}
