package seriesdef

/** How a series keeps its values: MAP keeps one value per timestamp. */
enum class SeriesType { MAP }
