/*
 * Formats a map entry as key=value, printing the elements of primitive and object arrays instead
 * of the default array string.
 */
package nordedor

import java.util.Arrays

object EntryFormatter : (Map.Entry<String, Any>) -> String {
    override fun invoke(entry: Map.Entry<String, Any>): String {
        // Each primitive array type needs its own branch because Arrays.toString has one overload
        // per type, while Array<*> covers object arrays shallowly.
        val value = when (val s = entry.value) {
            is BooleanArray -> Arrays.toString(s)
            is CharArray -> Arrays.toString(s)
            is ByteArray -> Arrays.toString(s)
            is ShortArray -> Arrays.toString(s)
            is IntArray -> Arrays.toString(s)
            is FloatArray -> Arrays.toString(s)
            is LongArray -> Arrays.toString(s)
            is DoubleArray -> Arrays.toString(s)
            is Array<*> -> Arrays.toString(s)
            else ->
                s.toString()
        }
        return entry.key + "=" + value
    }
}
