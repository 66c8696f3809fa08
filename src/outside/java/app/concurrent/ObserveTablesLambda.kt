/*
 * Streams sets of changed table names to downstream. It first adds one observer per table id under
 * the tracker lock, syncing triggers on the database's coroutine context if any count left 0; it
 * then collects the invalidation flow through TableChangeCollector, and on any exit takes the
 * counts back.
 */
package app.concurrent

import app.util2.DatabaseUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class ObserveTablesLambda(
    private val owner: TransactionHolder,
    private val tableIds: IntArray,
    private val tableNames: Array<String>
) {
    suspend fun observeTables(downstream: FlowCollector<Set<String>>) {
        val tracker = owner.tracker
        var shouldSync = false
        tracker.lock.lock()
        try {
            val tableObservers = tableIds
            for (tableId in tableObservers) {
                // Postfix ++ compares the old count: a table going from 0 to 1 needs a trigger
                // sync, one going from 2 to 3 does not.
                if (tracker.tableCounts[tableId]++ == 0L) {
                    shouldSync = true
                    tracker.pendingRefresh = true
                }
            }
        } finally {
            tracker.lock.unlock()
        }
        if (shouldSync) {
            val dispatcher = DatabaseUtils.resolveCoroutineContext(owner.database)
            withContext(dispatcher) {
                owner.syncTriggers()
            }
        }
        try {
            val previousState = Ref.ObjectRef<IntArray>()
            owner.invalidationFlow.collect(
                TableChangeCollector(
                    previousState,
                    downstream,
                    tableNames,
                    tableIds
                )
            )
        } finally {
            // release the observer counts taken above
            tracker.lock.lock()
            try {
                val tableObservers = tableIds
                for (tableId in tableObservers) {
                    // An old value of 1 means the table has just lost its last observer, so a
                    // refresh is marked.
                    if (tracker.tableCounts[tableId]-- == 1L) {
                        tracker.pendingRefresh = true
                    }
                }
            } finally {
                tracker.lock.unlock()
            }
        }
    }
}
