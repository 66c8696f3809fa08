package logging

import timber.log.Timber

/** The Timber backend of the app's loggers: [instance] logs through every planted tree. */
object ErrorLogger {
    val instance: Timber.Tree
        get() = Timber.asTree()

    @JvmStatic
    fun error(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)
}
