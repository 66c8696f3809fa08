package series

import seriesdef.SeriesType
import storage.SeriesDataStore

/** The series the app records, registered by BarometerApplication at start. */
object SeriesRegistry {
    lateinit var dataStore: SeriesDataStore
    var seriesTypes: Map<String, SeriesType> = emptyMap()
    var seriesReaders: Map<String, Any> = emptyMap()
}
