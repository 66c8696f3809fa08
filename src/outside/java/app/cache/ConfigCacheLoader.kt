/*
 * Loads and stores entries in a bounded cache whose behaviour is picked by the constructor used.
 * Mode 0 is built from a ConfigManager: on a miss, create reads the app id's row from the
 * manager's database, parses and applies it, and then reads the result back out of the manager's
 * eesCache. Mode 1 is built from a Holder: entries are weighed by their CacheEntry.size, and each
 * removal is passed to the Holder's target as an EvictionHandler.
 */
package app.cache

import app.collection.BoundedCache
import app.common.Preconditions
import app.ees.EesConfig
import app.events.EvictionHandler
import app.model.Holder
import app.model.Tuple
import app.store.CacheEntry
import app.store.CacheKey

/**
 * Bounded cache with two modes: mode 0 loads EES configs for an app id on a cache miss,
 * mode 1 sizes entries by their [CacheEntry.size] and reports removals to an [EvictionHandler].
 */
class ConfigCacheLoader : BoundedCache {
    /**
     * Every override switches on this value and hands any mode it does not handle to BoundedCache.
     */
    @JvmField val mode: Int
    /**
     * Cast to ConfigManager in mode 0 and to Holder in mode 1, so a mismatched cast fails at
     * runtime.
     */
    @JvmField val owner: Any

    /**
     * Fixed capacity of 20. Mode 0 does not override sizeOf, so the base class's sizing applies.
     */
    constructor(configManager: ConfigManager) : super(20) {
        mode = 0
        owner = configManager
    }

    constructor(maxSize: Int, holder: Holder) : super(maxSize) {
        mode = 1
        owner = holder
    }

    override fun create(key: Any?): Any? {
        when (mode) {
            0 -> {
                val appId = key as String
                Preconditions.checkNotEmpty(appId)
                val manager = owner as ConfigManager
                manager.checkReady()
                Preconditions.checkNotEmpty(appId)
                val database: ConfigDatabase = manager.service.database
                ComponentChecks.ensureInitialized(database)
                val row: Tuple? = database.loadConfig(appId)
                val config: EesConfig?
                if (row == null) {
                    config = null
                } else {
                    val logger = (manager.runtime as AppRuntime).logger
                    AppRuntime.ensureInitialized(logger)
                    logger.debug.log(appId, "Populate EES config from database on cache miss. appId")
                    // The bytes in row.second are parsed and applied before eesCache is read, so
                    // the lookup below sees what applyConfig left there.
                    manager.applyConfig(appId, manager.parseConfig(appId, row.second as ByteArray))
                    val cache = manager.eesCache
                    // Copy the current cache contents under its lock before looking up the app id.
                    val snapshot = LinkedHashMap<Any?, Any?>()
                    // The store map is copied while cache.lock is held, so the lookup runs on a
                    // stable copy rather than on a map other threads may be changing.
                    synchronized(cache.lock) {
                        for (entry in cache.store.map.entries) {
                            snapshot[entry.key] = entry.value
                        }
                    }
                    // This can still be null when a database row existed but eesCache holds
                    // nothing for appId.
                    config = snapshot[appId] as EesConfig?
                }
                return config
            }
            else -> return super.create(key)
        }
    }

    override fun onEntryRemoved(key: Any?, oldValue: Any?, newValue: Any?) {
        when (mode) {
            1 -> {
                // Only the old entry's parts and size are reported; newValue is ignored.
                val cacheKey = key as CacheKey
                val entry = oldValue as CacheEntry
                ((owner as Holder).target as EvictionHandler).onEvicted(cacheKey, entry.first, entry.second, entry.size)
                return
            }
            else -> {
                super.onEntryRemoved(key, oldValue, newValue)
                return
            }
        }
    }

    override fun sizeOf(key: Any?, value: Any?): Int {
        when (mode) {
            // In mode 1 the bound is counted in CacheEntry.size units rather than by the base
            // class's sizing.
            1 -> return (value as CacheEntry).size
            else -> return super.sizeOf(key, value)
        }
    }
}
