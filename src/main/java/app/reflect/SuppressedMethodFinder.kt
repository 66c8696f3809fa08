/*
 * Looks up Throwable's public addSuppressed method once, in the companion's static initializer,
 * and publishes it through a nullable static field; the lookup runs on first access to the
 * companion.
 */
package app.reflect

import java.lang.reflect.Method

/**
 * Looks up Throwable's suppressed-exception methods by reflection.
 */
internal abstract class SuppressedMethodFinder {
    companion object {
        @JvmField
        val ADD_SUPPRESSED: Method?

        init {
            var addSuppressed: Method? = null
            val methods = Throwable::class.java.methods
            var i = 0
            val length = methods.size
            while (i < length) {
                val method = methods[i]
                if (method.name == "addSuppressed") {
                    val params = method.parameterTypes
                    // A method matches only if it has that name and exactly one Throwable
                    // parameter, and the first match ends the scan.
                    if (params.size == 1 && Throwable::class.java == params[0]) {
                        addSuppressed = method
                        break
                    }
                }
                i += 1
            }
            // This stays null when no method matches, so callers must check it before invoking.
            ADD_SUPPRESSED = addSuppressed

            // getSuppressed is searched for as well, but the result is not kept.
            var j = 0
            while (j < length) {
                if (methods[j].name == "getSuppressed") {
                    break
                }
                j += 1
            }
        }
    }
}
