package commons

import timber.log.Timber

/** Application log: writes through Timber once [enabled] is set. */
object Logger {
    var enabled = false

    fun log(format: String, vararg args: Any?) {
        if (enabled) {
            Timber.d(format, *args)
        }
    }
}
