/*
 * Room database implementation for the time-series schema. Opening is delegated to
 * TimeSeriesOpenDelegate, the invalidation tracker watches only the time_series_records table, and
 * the DAO is built on first request and then reused. No auto-migrations or auto-migration specs
 * are declared, and TimeSeriesDao is registered with no type converters.
 */
package net.garvotec.android.commons.timeseries.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import kotlin.reflect.KClass
import timeseriesdb.TimeSeriesDao
import timeseriesdb.TimeSeriesOpenDelegate

public class TimeSeriesDatabase_Impl : TimeSeriesDatabase() {
  /**
   * Kotlin lazy initializes under synchronization by default, so concurrent first calls to
   * timeSeriesDao still create one DAO per database instance.
   */
  private val _timeSeriesDao: Lazy<TimeSeriesDao> = lazy {
    TimeSeriesDatabase_Impl_DatabaseImpl_TimeSeriesDao(this)
  }

  override fun createOpenDelegate(): RoomOpenDelegate = TimeSeriesOpenDelegate(this)

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // With empty shadow and view maps, changes are reported only under the table's own name.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "time_series_records")
  }

  override fun createAutoMigrations(
      autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>
  ): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(TimeSeriesDao::class, emptyList())
    return _typeConvertersMap
  }

  override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  override fun timeSeriesDao(): TimeSeriesDao = _timeSeriesDao.value
}
