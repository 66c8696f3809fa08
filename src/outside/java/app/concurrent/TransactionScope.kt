package app.concurrent

/**
 * Runs blocks inside a transaction.
 */
interface TransactionScope :
    NoAdResult {
    /**
     * Runs [block] inside a transaction of the given [mode].
     */
    suspend fun runInTransaction(
        mode: TransactionMode,
        block: suspend (Any?) -> Any?
    ): Any?

    /**
     * Suspends until the current transaction completes.
     */
    suspend fun awaitTransaction()
}
