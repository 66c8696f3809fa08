/*
 * Yields its value exactly once: next sets done, so any later next throws NoSuchElementException.
 */
package app.iterators

class SingleValueIterator<out T>(val value: T) : MutableIterator<T> {
    private var done: Boolean = false
    override fun hasNext() = !done
    override fun next(): T {
        if (done) throw NoSuchElementException()
        done = true
        return value
    }

    override fun remove(): Unit = throw UnsupportedOperationException()
}
