/*
 * Builds its child descriptors lazily on the first indexed lookup. It defines equality, hashing
 * and text from the `a` value and element data.
 */
package ui

class ContextualSerialDescriptor(serialName: String, index: Int) : g1(serialName, null, index) {
    override val kind: u3.f_2 = si.k_2.b
    /**
     * The array is created once, on the first call to g.
     */
    private val childDescriptors: Array<si.g_2> by lazy {
        createChildDescriptors(index, serialName, this)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Equality needs the same kind object by identity, plus equal values from both sides'
        // accessors.
        return (other is si.g_2
                && other.kind === si.k_2.b
                && a == other.h()
                && e1.b(this) == e1.b(other))
    }

    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    override fun g(index: Int): si.g_2 =
        childDescriptors[index]

    override fun hashCode(): Int {
        var result = a.hashCode()
        // Element names are combined like a list hash code, null names counting as 0
        var elementsHashCode = 1
        val elementNames = gg.g_2(this)
        while (elementNames.hasNext()) {
            val element = elementNames.next() as String?
            elementsHashCode = 31 * elementsHashCode + (element?.hashCode() ?: 0)
        }
        // For a single element named "a" (hash 97), elementsHashCode is 31 * 1 + 97 = 128, and the
        // result is 31 * a.hashCode() + 128.
        result = 31 * result + elementsHashCode
        return result
    }

    override fun toString(): String =
        si.i_2(this).joinToString(", ", "$a(", ")")
}
