/*
 * Read-only list view of an enum's constants backed by an array, which answers contains and
 * indexOf in constant time by ordinal instead of scanning.
 */
package app.enums

import java.io.Serializable
import kotlin.enums.EnumEntries

class EnumEntriesList<E : Enum<E>>(val entries: Array<out E>) : AbstractList<E>(), EnumEntries<E>, Serializable {
    override val size: Int get() = entries.size

    override fun contains(element: E): Boolean {
        val ordinal = element.ordinal
        // Checks only the slot at the element's ordinal: with entries [A, B, C], B has ordinal 1
        // and entries[1] == B gives true, so a match needs the array in ordinal order.
        return ordinal >= 0 && ordinal <= entries.lastIndex && entries[ordinal] == element
    }

    override fun get(index: Int): E {
        if (index < 0 || index >= entries.size) {
            throw IndexOutOfBoundsException("index: $index, size: ${entries.size}")
        }
        return entries[index]
    }

    override fun indexOf(element: E): Int {
        val ordinal = element.ordinal
        return if (ordinal >= 0 && ordinal <= entries.lastIndex && entries[ordinal] == element) ordinal else -1
    }

    override fun lastIndexOf(element: E): Int = indexOf(element)

    }
