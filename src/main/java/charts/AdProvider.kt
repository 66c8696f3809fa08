package charts

/** A listener of series changes, held by ChartRegistry per series key. */
interface AdProvider {
    /** Called once the listener is registered for [keys]. */
    fun onRegistered(keys: Array<String>)

    /** Called on the main thread after new records of [keys] were stored. */
    fun onDataChanged(keys: Array<String>)
}

typealias Listener = AdProvider
