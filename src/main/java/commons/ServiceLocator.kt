package commons

import android.content.Context

/**
 * Builds application services by class name: [creators] make them from the application
 * [context] on first lookup, and [instances] keeps each one built.
 */
object ServiceLocator {
    lateinit var context: Context

    @JvmField
    val lock = Any()

    @JvmField
    val creators = HashMap<String, (Context) -> Any>()

    @JvmField
    val instances = HashMap<String, Any>()
}
