/*
 * Holds a chart series' identifier and display label, compared by value.
 */
package charts

data class SeriesInfo(val seriesId: String, val label: String)
