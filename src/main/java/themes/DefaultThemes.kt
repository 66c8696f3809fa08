package themes

/** The library's themes, as the key and descriptor pairs that ThemeRegistry.THEMES lists. */
object DefaultThemes {
    @Suppress("UNCHECKED_CAST")
    val themes: List<Pair<String, ThemeDescriptor>> =
        ThemeRegistry.THEMES.map { it as Pair<String, ThemeDescriptor> }
}
