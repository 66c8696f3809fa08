/*
 * Fetches every series named in the configuration from ChartRegistry, each on the IO dispatcher
 * and limited by the configured time window, and returns them keyed by name.
 */
package app.chart2

import charts.ChartRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap
import java.util.SortedMap

/**
 * Chart series loader.
 *
 * @property configuration Chart configuration.
 */
class ChartSeriesLoader(private val configuration: ChartConfiguration) {
    /**
     * Load series.
     *
     * @return The loaded series.
     */
    suspend fun load(): Map<String, SortedMap<*, *>> =
            configuration.run {
                val limit = maxTimeDisplayedMillis
                // LinkedHashMap keeps the configuration's key order, and the series load one after
                // another, not in parallel.
                val result = LinkedHashMap<String, SortedMap<*, *>>()
                series.keys.forEach { name ->
                    val newData = withContext(Dispatchers.IO) {
                        ChartRegistry.loadSeries(name, limit)
                    }
                    result.put(name, newData)
                }
                result
            }
}
