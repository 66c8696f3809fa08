package seriesdef

/** A data series the app records: its name, its kind, and how it is read and formatted. */
data class SeriesDefinition(val name: String, val type: SeriesType, val reader: Any, val formatter: Any)
