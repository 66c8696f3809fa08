package galtarex

import android.util.Log
import logging.ErrorLogger

/**
 * Android logging facade. Features real logger backend detection (if available on classpath).
 */
object Logger2 {

    @JvmStatic var TAG = "GaltaRex"

    /**
     * Prints through android.util.Log unless init below finds the ErrorLogger backend.
     */
    private var logFunction: Function4<Int, Throwable?, String?, Array<out Any?>, Unit> = LogPrinter(0)

    /**
     * Switches to the [ErrorLogger] backend if it is available on the classpath.
     */
    init {
        // Touching ErrorLogger.instance fails if the backend cannot be loaded. Throwable is caught
        // because class-loading failures such as NoClassDefFoundError are Errors, not Exceptions.
        try {
            // Fails when the backend is missing on the classpath
            ErrorLogger.instance
            logFunction = LogPrinter(1)
            Log.i(TAG, "Using Timber Debug Tree.")
        } catch (e: Throwable) {
            // The warning itself is guarded too, so a failing Log call cannot escape the object
            // initializer and break every later Logger2 call.
            try {
                Log.w(TAG, "Timber Debug Tree not found on classpath. Falling back to Android implementation of logging.", e)
            } catch (t: Throwable) {
                // ignore
            }
        }

    }

    /**
     * Setting to false will turn off all sensitive data masking.
     */
    private var enabled = true

    /**
     * Obfuscates user sensitive data like names, emails etc.
     *
     * @param sensitive some instance
     * @return obfuscated string representation
     */
    @JvmStatic fun maskSensitive(sensitive: Any?): String {

        if (enabled) {
            // A null argument becomes the text "null", which is four characters long and so is
            // masked as "*****".
            var s = sensitive.toString()

            if (enabled) {

                // "abc" becomes "*****", and "abcdefgh" (8 characters) becomes "abc*****fgh".
                // "abcdefghijkl" (12 characters) becomes "abcde*****hijkl". Values of up to 5
                // characters always give exactly five asterisks, so their length is hidden.
                when (s.length) {
                    //username,password too short, masked completely
                    in 0..5 -> return "*****"
                    //username,password is short, keep 3 characters on each side
                    in 6..10 -> return s.substring(0, 3) + "*****" + s.substring(s.length - 3, s.length)
                //username,password length more than 10
                    else -> s = s.substring(0, 5) + "*****" + s.substring(s.length - 5, s.length)
                }
            }

            return s

        } else {
            return sensitive.toString()
        }
    }

    /**
     * Log a message with a specific log level.
     *
     * @param priority The priority [android.util.Log.DEBUG] ...
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun log(priority: Int, t: Throwable?, message: String?, vararg args: Any) {
        // args is passed as one array. LogPrinter spreads it into String.format or into
        // ErrorLogger.log.
        logFunction(priority, t, message, args)
    }

    /**
     * Log a DEBUG message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun debug(message: String?, vararg args: Any) {
        // The spread operator forwards the caller's values one by one. Without it, log would
        // receive a single nested array as its only argument.
        log(Log.DEBUG, null, message, *args)
    }

    /**
     * Log an ERROR message.
     *
     * @param t       An throwable to be logged with message.
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun errorWithThrowable(t: Throwable?, message: String?, vararg args: Any) {
        log(Log.ERROR, t, message, *args)
    }

    /**
     * Log an ERROR message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun error(message: String?, vararg args: Any) {
        log(Log.ERROR, null, message, *args)
    }

    /**
     * Log an INFO message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun info(message: String?, vararg args: Any) {
        log(Log.INFO, null, message, *args)
    }

    /**
     * Log a VERBOSE message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun verbose(message: String?, vararg args: Any) {
        log(Log.VERBOSE, null, message, *args)
    }

    /**
     * Log a WARN message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun warn(message: String?, vararg args: Any) {
        log(Log.WARN, null, message, *args)
    }

    /**
     * Log an ASSERT message.
     *
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun wtf(message: String?, vararg args: Any) {
        log(Log.ASSERT, null, message, *args)
    }

    /**
     * Log an ASSERT message.
     *
     * @param t       An throwable to be logged with message.
     * @param message The message you would like logged.
     * @param args    Formatting args
     */
    @JvmStatic fun wtfWithThrowable(t: Throwable?, message: String?, vararg args: Any) {
        log(Log.ASSERT, t, message, *args)
    }
}
