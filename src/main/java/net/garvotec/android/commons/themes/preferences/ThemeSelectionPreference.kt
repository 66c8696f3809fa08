/*
 * Fills a list preference from the theme map in ThemeUtils: each map key becomes the stored entry
 * value, and the string resource in that theme's themeName becomes the label at the same index, in
 * map iteration order.
 */
package net.garvotec.android.commons.themes.preferences

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference
import themes.ThemeUtils

class ThemeSelectionPreference(context: Context, attrs: AttributeSet) : ListPreference(
    context,
    attrs
) {
    init {
        ThemeUtils.themes.let { themes ->
            val values = arrayOfNulls<CharSequence>(themes.size)
            val entries = arrayOfNulls<CharSequence>(themes.size)
            themes.entries.forEachIndexed { index, (key, value) ->
                values[index] = key
                entries[index] = context.getString(value.themeName)
            }
            setEntries(entries)
            setEntryValues(values)
        }
    }
}
