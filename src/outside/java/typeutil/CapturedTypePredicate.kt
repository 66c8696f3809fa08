/*
 * Function object that returns true when H0() of the given unwrapped type is a
 * CapturedTypeConstructor.
 */
package typeutil

import kotlin.reflect.jvm.internal.impl.resolve.calls.inference.CapturedTypeConstructor
import kotlin.reflect.jvm.internal.impl.types.UnwrappedType

object CapturedTypePredicate : (UnwrappedType) -> Boolean {
    override fun invoke(type: UnwrappedType): Boolean =
            type.H0() is CapturedTypeConstructor
}
