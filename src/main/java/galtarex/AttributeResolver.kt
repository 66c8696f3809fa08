package galtarex

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

object AttributeResolver {

    /**
     * Resolves theme attribute attr from the context's theme and returns data of the resolved attribute.
     */
    @JvmStatic fun resolveAttribute(context: Context, attr: Int): Int {
        val theme = context.theme
        return resolveAttributeData(theme, attr)
    }

    /**
     * Resolves theme attribute attr from the given theme and returns data of the resolved attribute.
     */
    @JvmStatic fun resolveAttributeData(theme: Resources.Theme, attr: Int): Int {
        val value = TypedValue()
        // resolveRefs is true, so an attribute that points to another resource is followed to its
        // final value. An unresolvable attribute throws instead of returning a default.
        if (!theme.resolveAttribute(attr, value, true)) {
            throw UnsupportedOperationException(String.format("Unable to resolve attribute 0x%08x", attr))
        }
        return value.data
    }

}
