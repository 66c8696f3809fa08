/*
 * Pairs an update step with a restore step over a CoroutineContext: the value returned by
 * updateThreadContext must later be passed to restoreThreadContext along with the same context.
 * That state has three shapes: the noThreadElements marker when the fold result is 0, a c0_2 built
 * by folding with createState when the result is another Int, or the value from e0 otherwise.
 * restoreThreadContext branches on the same three shapes.
 */
package ii

import di.x_2
import kotlin.coroutines.CoroutineContext

@JvmField
val noThreadElements = w_2("NO_THREAD_ELEMENTS", 0)

@JvmField
val countAll = x_2(4)

@JvmField
val findThreadElement = x_2(5)

@JvmField
val createState = x_2(6)

@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    // The marker is compared by identity and means there is nothing to restore.
    if (oldState !== noThreadElements) {
        if (oldState !is c0_2) {
            val element = context.fold<Any?>(
                null,
                findThreadElement as (Any?, CoroutineContext.Element) -> Any?
            )
            (element as z_2).a(oldState)
        } else {
            // Elements are restored in the reverse order of their update
            for (index in oldState.c.size - 1 downTo 0) {
                val element = oldState.c[index]!!
                val value = oldState.b[index]
                (element as z_2).a(value)
            }
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun countThreadContext(context: CoroutineContext): Any =
    context.fold<Any?>(0, countAll as (Any?, CoroutineContext.Element) -> Any?)!!

@Suppress("UNCHECKED_CAST", "DEPRECATED_IDENTITY_EQUALS")
fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A non-null oldState skips the fold and is used as given.
    val state = oldState ?: countThreadContext(context)
    // Identity comparison with 0 works here because JVM boxing of small Int values returns cached
    // instances.
    return if (state === 0) noThreadElements
    else if (state is Int) context.fold<Any?>(
        c0_2(state, context),
        createState as (Any?, CoroutineContext.Element) -> Any?
    )
    else (state as z_2).e0(context)
}
