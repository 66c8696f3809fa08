/*
 * Turns each emitted array of table versions into the set of table names whose version changed
 * since the previous array, and forwards that set downstream. tableVersions gives, for each name
 * index, the slot to compare in both arrays, and previousState keeps the last array between calls.
 */
package app.concurrent

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class TableChangeCollector(
    private val previousState: Ref.ObjectRef<IntArray>,
    private val downstream: FlowCollector<Set<String>>,
    private val tableNames: Array<String>,
    private val tableVersions: IntArray
) : FlowCollector<IntArray> {
    override suspend fun emit(value: IntArray) {
        collectChanges(value)
    }

    suspend fun collectChanges(value: IntArray) {
        val previousVersions = previousState.element
        // With no earlier array there is nothing to compare, so every name is reported once.
        if (previousVersions == null) {
            downstream.emit(tableNames.toSet())
        } else {
            val set = mutableListOf<String>()
            for (index in tableNames.indices) {
                if ((previousState.element
                        ?: error("Required value was null."))
                        [tableVersions[index]] != value[tableVersions[index]]
                ) {
                    set.add(tableNames[index])
                }
            }
            if (set.isNotEmpty()) {
                downstream.emit(set.toSet())
            }
        }
        previousState.element = value
    }
}
