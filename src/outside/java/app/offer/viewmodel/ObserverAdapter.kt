/*
 * Adapts a wrapped function into an f0_2 observer: onChanged casts target to the function type
 * that kind names and calls it with the value. It also implements FunctionAdapter, so equals
 * compares the wrapped functions. Two adapters built around the same function count as equal even
 * when created separately.
 */
package app.offer.viewmodel

import alert.TableViewCallback
import galtarex.CallbackAdapter
import app.dispatch.SwitchFunction
import app.dispatch3.ActionFunction
import app.tasks.CallbackLambda
import kotlin.jvm.internal.FunctionAdapter
import kotlin.jvm.internal.Lambda
import v1.f0_2

class ObserverAdapter : f0_2<Any?>, FunctionAdapter {
    val kind: Int
    val target: Function<*>

    /**
     * Fixes kind at 1; a function that is not a Lambda makes this cast throw ClassCastException.
     */
    constructor(function: (Any?) -> Unit) {
        kind = 1
        target = function as Lambda<*>
    }

    constructor(function: Function1<*, *>, kind: Int) {
        this.kind = kind
        target = function
    }

    /**
     * Kind 0 and any kind above 9 both call target as ValueCallback; kinds 3, 6 and 8 share
     * ActionFunction, and kinds 5 and 9 share SwitchFunction.
     */
    override fun onChanged(o: Any?) {
        when (kind) {
            0 -> (target as ValueCallback)(o)
            1 -> (target as Function1<Any?, Unit>).invoke(o)
            2 -> (target as CallbackLambda)(o)
            3 -> (target as ActionFunction)(o)
            4 -> (target as CallbackAdapter)(o)
            5 -> (target as SwitchFunction)(o)
            6 -> (target as ActionFunction)(o)
            7 -> (target as TableViewCallback)(o)
            8 -> (target as ActionFunction)(o)
            9 -> (target as SwitchFunction)(o)
            else -> (target as ValueCallback).invoke(o)
        }
    }

    override fun getFunctionDelegate(): Function<*> = target

    /**
     * Any f0_2 that also implements FunctionAdapter is compared by delegate only; kind is ignored.
     */
    override fun equals(other: Any?): Boolean =
            if (other is f0_2<*> && other is FunctionAdapter) target == other.getFunctionDelegate() else false

    /**
     * Each branch returns the target's own hashCode, so kind never changes the result and hashCode
     * stays consistent with equals.
     */
    override fun hashCode(): Int =
        when (kind) {
            0 -> (target as ValueCallback).hashCode()
            1 -> (target as Function1<*, *>).hashCode()
            2 -> (target as CallbackLambda).hashCode()
            3 -> (target as ActionFunction).hashCode()
            4 -> (target as CallbackAdapter).hashCode()
            5 -> (target as SwitchFunction).hashCode()
            6 -> (target as ActionFunction).hashCode()
            7 -> (target as TableViewCallback).hashCode()
            8 -> (target as ActionFunction).hashCode()
            9 -> (target as SwitchFunction).hashCode()
            else -> (target as ValueCallback).hashCode()
        }
}
