/*
 * Implements the log function behind Logger2: level 0 formats the message with its arguments,
 * appends any throwable's stack trace and prints under Logger2.TAG; other levels pass everything
 * to ErrorLogger as given.
 */
package galtarex

import android.util.Log
import logging.ErrorLogger
import java.io.PrintWriter
import java.io.StringWriter

/**
 * Basic logging helper class.
 * Level 0 prints through [Log], any other level forwards to [ErrorLogger].
 */
class LogPrinter(private val level: Int) : Function4<Int, Throwable?, String?, Array<out Any?>, Unit> {

    override fun invoke(priority: Int, t: Throwable?, message: String?, any: Array<out Any?>) {
        when (level) {
            0 -> {
                // A null message becomes empty text, so a throwable alone still prints its trace.
                var msg = if (message != null) String.format(message, *any) else ""
                if (t != null) {
                    val sw = StringWriter(256)
                    val pw = PrintWriter(sw, false)
                    t.printStackTrace(pw)
                    pw.flush()
                    msg += sw.toString()
                }
                Log.println(priority, Logger2.TAG, msg)
            }
            else -> ErrorLogger.instance.log(priority, t, message, *any)
        }
    }

}
