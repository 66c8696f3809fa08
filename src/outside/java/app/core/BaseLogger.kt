/*
 * Provides a base for loggers and loader factories whose single target field holds whatever object
 * the chosen constructor stored. Each method casts target to the one type it needs, so only the
 * methods that match the constructor used can run without a ClassCastException. The level methods
 * compare the stored threshold with a requested level before handing off to the abstract log.
 * enqueue keeps a bounded pending queue, and flushPending passes the hub's router through
 * Hub.ensureReady and then flushes it.
 */
package app.core

import android.content.Context
import app.cache.Hub
import app.cache.Monitor
import app.cache.Router
import app.cache.Sink
import app.checks.Guards
import app.logging.LogLevel
import app.pool.PoolEntry
import app.time.TimeProvider
import app.util.CharTable
import app.work.Dispatcher
import java.util.ArrayDeque
import kotlin.jvm.functions.Function0

/**
 * Shared base whose single [target] holds a [Hub], a pending queue, a [LogLevel] or a [LoaderSource],
 * depending on the constructor used.
 */
abstract class BaseLogger : LoaderFactory, Sink {

    /**
     * Typed as Any because the four constructors store unrelated objects; callers must know which
     * constructor was used before calling any casting method.
     */
    @JvmField
    val target: Any

    constructor(hub: Hub) {
        Guards.checkNotNull(hub)
        target = hub
    }

    constructor() {
        @Suppress("UNUSED_VARIABLE")
        val chars = CharTable.chars
        // The initial capacity of 20 matches the cap that enqueue enforces.
        target = ArrayDeque<PoolEntry>(20)
    }

    constructor(level: LogLevel) {
        target = level
    }

    constructor(source: LoaderSource) {
        target = source
    }

    override fun monitor(): Monitor = throw NullPointerException()

    override fun router(): Router = throw NullPointerException()

    override fun dispatcher(): Dispatcher = throw NullPointerException()

    /**
     * Needs the LoaderSource constructor; any other target fails the cast here.
     */
    override fun build(registry: LoaderRegistry): Loader = SourceLoader(target as LoaderSource, 2)

    abstract fun log(level: LogLevel, message: String)

    fun debug(message: String) {
        val level = LogLevel.DEBUG
        // A message passes when the threshold's compareTo against the requested level is zero or
        // negative, so equal levels always log.
        if ((target as LogLevel).compareTo(level) <= 0) {
            log(level, message)
        }
    }

    fun info(message: String) {
        val level = LogLevel.INFO
        if ((target as LogLevel).compareTo(level) <= 0) {
            log(level, message)
        }
    }

    fun isLoggable(level: LogLevel): Boolean = (target as LogLevel).compareTo(level) <= 0

    fun logLazily(
        level: LogLevel,
        messageSupplier: Function0<*>,
    ) {
        if (isLoggable(level)) {
            // The supplier runs only after the level check passes, so building a filtered message
            // is skipped; it must return a String or this cast throws.
            val message = messageSupplier.invoke() as String
            if ((target as LogLevel).compareTo(level) <= 0) {
                log(level, message)
            }
        }
    }

    fun enqueue(event: PoolEntry) {
        @Suppress("UNCHECKED_CAST")
        val queue = target as ArrayDeque<PoolEntry>
        // After 20 entries, new events are dropped silently; older entries are never evicted.
        if (queue.size < 20) {
            queue.offer(event)
        }
    }

    fun flushPending() {
        val router = (target as Hub).router
        Hub.ensureReady(router)
        router.flush()
    }

    override fun context(): Context = throw NullPointerException()

    override fun timeProvider(): TimeProvider = throw NullPointerException()
}
