package themes

/** Every theme the user can pick, by its key; BarometerApplication fills it at start. */
object ThemeUtils {
    @JvmStatic
    val themes = LinkedHashMap<String, ThemeDescriptor>()
}
