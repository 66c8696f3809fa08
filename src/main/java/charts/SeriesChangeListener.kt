package charts

/** A listener of series changes, held by ChartRegistry per series key. */
interface SeriesChangeListener {
    /** Called once the listener is registered for [keys]; by default as a change of them, so it loads their data. */
    fun onRegistered(keys: Array<String>) = onDataChanged(keys)

    /** Called on the main thread after new records of [keys] were stored. */
    fun onDataChanged(keys: Array<String>)
}

typealias Listener = SeriesChangeListener
