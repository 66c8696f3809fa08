package charts

import alert.ChartDataCoroutine
import galtarex.Logger2
import kotlinx.coroutines.coroutineScope
import storage.SeriesDataStore
import java.lang.ref.WeakReference
import java.util.SortedMap

object ChartRegistry {
    /**
     * Listeners are held weakly per key, so registration does not keep them alive. Cleared
     * references stay until the next unregister call.
     */
    val listenerRegistry: MutableMap<String, MutableCollection<WeakReference<SeriesChangeListener>>> = mutableMapOf<String, MutableCollection<WeakReference<SeriesChangeListener>>>()

    lateinit var dataStore: SeriesDataStore
    var seriesTypes: Map<String, *> = emptyMap<String, Any>()
    var seriesReaders: Map<String, *> = emptyMap<String, Any>()

    fun register(keys: Array<String>, listener: SeriesChangeListener) {
        // With no keys nothing is stored and onRegistered is not called.
        if (keys.isEmpty()) {
            return
        }
        // WeakReference compares by identity, so registering the same listener again adds another
        // entry instead of replacing one.
        val buf = WeakReference(listener)
        for (it in keys) {
            val collection = listenerRegistry[it]
            if (collection == null) {
                listenerRegistry[it] = mutableSetOf(buf)
            } else {
                collection.add(buf)
            }
            Logger2.verbose("registered reference to %s/%s", it, listener)
        }

        listener.onRegistered(keys)
    }

    fun unregister(listener: SeriesChangeListener) {
        // Emptied collections remain in the map under their key.
        for ((key, value) in listenerRegistry) {
            val collection = value
            val toRemove: MutableCollection<WeakReference<SeriesChangeListener>> = LinkedHashSet()
            // Drop references to the given listener as well as cleared ones.
            for (item in collection) {
                val referredValue = item.get()
                // An entry is kept only if its referent is still live and is not equal to the
                // given listener.
                if (referredValue != null && referredValue != listener) {
                    continue
                }
                Logger2.verbose("Removing weak reference to change listener %s/%s", key, referredValue.toString())
                item.clear()
                toRemove.add(item)
            }
            if (toRemove.isNotEmpty()) {
                Logger2.verbose("Listeners to be removed: %s", toRemove)
                collection.removeAll(toRemove)
            }
        }
    }

    /** The latest stored value of series [name], or null when it has none. */
    fun getValue(name: String): Any? =
        dataStore.loadLast(System.currentTimeMillis(), name).values.lastOrNull()

    /** The values of series [name] recorded in the last [millis], keyed by time. */
    fun loadSeries(name: String, millis: Long): SortedMap<Long, Any> =
        dataStore.loadLast(millis, name).toSortedMap()

    /**
     * Stores the given series values as records taken now, with the trend of each reading, and
     * then tells the listeners of those series.
     */
    suspend fun publish(vararg values: Pair<String, Any>) {
        val time = System.currentTimeMillis()
        coroutineScope {
            ChartDataCoroutine(values, time, 1).invoke(this)
        }
    }

    /** The values of series [name] stored in the last [millis], oldest first, keyed by time. */
    fun getDataStoreLookup(name: String, millis: Long): Map<Long, Any> = dataStore.loadLast(millis, name)
}
