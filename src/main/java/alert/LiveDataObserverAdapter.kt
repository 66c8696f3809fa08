/*
 * Adapts a plain function into a LiveData Observer that passes each new value to the function.
 * Equality and hash code depend only on the wrapped function, so two adapters around the same
 * function are equal.
 */
package alert

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class LiveDataObserverAdapter(
    @JvmField val function: (Any?) -> Any?,
    @JvmField val mode: Int
) : Observer<Any?>, FunctionAdapter {

    /**
     * With no mode given, the adapter uses mode 2.
     */
    constructor(function: (Any?) -> Any?) : this(function, 2)

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            val functionDelegate = other.getFunctionDelegate()
            return when (mode) {
                // Every mode ends in the function's equals, since == on a non-null receiver calls
                // equals.
                0, 1 -> function.equals(functionDelegate)
                else -> function == functionDelegate
            }
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

}
