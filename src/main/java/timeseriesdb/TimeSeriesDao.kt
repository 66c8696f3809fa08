package timeseriesdb

/** The names TimeSeriesDatabase_Impl gives its DAO and open delegate; the tree writes both in app.ui. */
typealias TimeSeriesDao = app.ui.TimeSeriesDaoImpl

typealias TimeSeriesOpenDelegate = app.ui.SchemaOpenHelperDelegate
