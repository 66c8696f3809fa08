package series

import app.ui.TimeSeriesRecord

/**
 * How a series keeps its values in time_series_records: MAP maps each value onto the record's
 * columns through the series' formatter, and back through its reader. [dbCode] is what the
 * series_type column holds.
 */
enum class SeriesType(val dbCode: String) {
    MAP("M") {
        override fun injectTo(record: TimeSeriesRecord, value: Any, format: Any?) {
            (format as SeriesFormatter).format(value, record)
        }

        override fun extractFrom(record: TimeSeriesRecord, config: Any?): Any =
            (config as SeriesReader).read(record)
    };

    abstract fun injectTo(record: TimeSeriesRecord, value: Any, format: Any?)

    abstract fun extractFrom(record: TimeSeriesRecord, config: Any?): Any

    companion object {
        fun fromDbCode(code: String): SeriesType =
            values().firstOrNull { it.dbCode == code } ?: throw UnsupportedOperationException("Internal error")
    }
}

/** Writes a series value into a record's columns. */
interface SeriesFormatter {
    fun format(value: Any, record: TimeSeriesRecord)
}

/** Reads a series value back from a record's columns. */
interface SeriesReader {
    fun read(record: TimeSeriesRecord): Any
}

/** A registered series: its type with the formatter used to store and the reader used to load. */
class SeriesConfig(val extractor: SeriesType, val format: SeriesFormatter, val extractorConfig: SeriesReader)
