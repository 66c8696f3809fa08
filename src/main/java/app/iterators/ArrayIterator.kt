/*
 * Read-only MutableIterator that forwards to the array's own iterator; remove always throws
 * UnsupportedOperationException.
 */
package app.iterators

internal class ArrayIterator<out T>(array: Array<out T>) : MutableIterator<T> {
    private val delegate = array.iterator()
    override fun hasNext() = delegate.hasNext()
    override fun next() = delegate.next()
    override fun remove(): Unit = throw UnsupportedOperationException()
}
