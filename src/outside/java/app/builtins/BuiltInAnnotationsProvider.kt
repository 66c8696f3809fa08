/*
 * A zero-argument function whose result depends on kind, used where a lazily computed value is
 * expected. Kind 0 builds a single built-in annotation descriptor carrying a fixed message and the
 * "WARNING" string, then wraps it into an Annotations value. Any other kind returns a SimpleType
 * obtained from the customizer.
 */
package app.builtins

import kotlin.reflect.jvm.internal.impl.builtins.jvm.JvmBuiltInsCustomizer
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.BuiltInAnnotationDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.a
import kotlin.reflect.jvm.internal.impl.types.SimpleType

import app.message.AnnotationListUtil

class BuiltInAnnotationsProvider(val customizer: JvmBuiltInsCustomizer, val kind: Int) :
    Function0<Any> {
    override operator fun invoke(): Any {
        // The result is typed Any, so callers must cast it: Annotations for kind 0, SimpleType for
        // every other value.
        return when (kind) {
            0 -> {
                val descriptor: BuiltInAnnotationDescriptor = customizer.a.d.a(
                    "This member is not fully supported by Kotlin compiler, so it may be absent or have different signature in next major version",
                    "", "WARNING"
                )
                Annotations.Companion.a(AnnotationListUtil.listOf(descriptor))
            }
            else -> {
                val type: SimpleType = customizer.a.d.e()
                type
            }
        }
    }

}
