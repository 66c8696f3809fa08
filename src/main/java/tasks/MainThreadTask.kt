package tasks

import charts.ChartRegistry
import charts.Listener
import galtarex.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Work run on the main dispatcher: kind 4 tells every listener registered under one of the
 * changed series keys (load) that their data changed, each listener once; kind 2 refreshes what
 * the app shows of its readings (load is the application context): the listeners of the "ap"
 * series reload it.
 */
class MainThreadTask(val load: Any?, continuation: Continuation<*>?, val kind: Int) :
    suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        return when (kind) {
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val keys = load as List<String>
                val listeners = LinkedHashSet<Listener>()
                for ((key, references) in ChartRegistry.listenerRegistry) {
                    if (keys.contains(key)) {
                        references.mapNotNullTo(listeners) { it.get() }
                    }
                }
                Logger2.verbose("notifying %d listeners of %s", listeners.size, keys)
                listeners.forEach { it.onDataChanged(keys.toTypedArray()) }
                Unit
            }
            2 -> MainThreadTask(listOf("ap"), null, 4).invoke(scope)
            else -> load
        }
    }
}
