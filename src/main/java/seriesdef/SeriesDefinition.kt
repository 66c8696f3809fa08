package seriesdef

import series.SeriesFormatter
import series.SeriesReader
import series.SeriesType

/** A data series the app records: its name, its kind, and how it is read and formatted. */
data class SeriesDefinition(val name: String, val type: SeriesType, val reader: SeriesReader, val formatter: SeriesFormatter)
