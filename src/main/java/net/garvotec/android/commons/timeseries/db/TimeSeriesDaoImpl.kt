package net.garvotec.android.commons.timeseries.db

/** The DAO implementation TimeSeriesDatabase_Impl creates: app.ui.TimeSeriesDaoImpl. */
typealias TimeSeriesDatabase_Impl_DatabaseImpl_TimeSeriesDao = app.ui.TimeSeriesDaoImpl
