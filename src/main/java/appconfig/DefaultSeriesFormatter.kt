package appconfig

/** Formats the "ap" series' values as they were written. */
object DefaultSeriesFormatter
