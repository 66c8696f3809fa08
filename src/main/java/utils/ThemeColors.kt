package utils

import android.content.Context
import android.util.TypedValue

/** Resolves colours from the current theme's attributes. */
object ThemeColors {
    @JvmStatic
    fun resolveColor(context: Context, attrResId: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attrResId, value, true)
        return value.data
    }
}
