package appconfig

/** Reads the "ap" series' stored values as they were written. */
object DefaultSeriesReader
