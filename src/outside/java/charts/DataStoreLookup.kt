/*
 * Fetches the value stored under key at version from ChartRegistry's shared data store, which must
 * already be set.
 */
package charts

class DataStoreLookup(private val key: String, private val version: Long) {

    suspend fun lookup(): Any? {
        return ChartRegistry.dataStore.findValue(version, key)
    }
}
