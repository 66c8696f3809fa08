package ui

import android.content.Context
import android.util.TypedValue

object ContextUtils {
    /** Whether the theme of [context] is a dark one (its isLightTheme attribute is false). */
    @JvmStatic
    fun isDarkTheme(context: Context): Boolean {
        val value = TypedValue()
        return context.theme.resolveAttribute(androidx.appcompat.R.attr.isLightTheme, value, true) &&
                value.type == TypedValue.TYPE_INT_BOOLEAN && value.data == 0
    }
}
