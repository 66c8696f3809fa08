package app.ui

import app.message.AnnotationListUtil
import app.util2.DatabaseUtils
import delegate.OpenDelegate
import net.garvotec.android.commons.timeseries.db.TimeSeriesDatabase_Impl
import schema.TableColumn
import schema.TableSchema
import sqlite.AdPlacement
import tables.WidgetDimensionsReader
import validation.SchemaCheckResult

/**
 * The first hash string must stay identical to the value that createAllTables writes into
 * room_master_table.
 */
class SchemaOpenHelperDelegate(val database: TimeSeriesDatabase_Impl) : OpenDelegate(2, "fc97ed6c360201ea8d8f40c2a823902a", "470e8c89f8e5aa5dfd7268f6a4d285d5") {
    override fun createAllTables(connection: AdPlacement) {
        // The column names, types, nullability and key must match the layout built in
        // onValidateSchema, or validation reports a mismatch.
        AnnotationListUtil.execute(connection,
            "CREATE TABLE IF NOT EXISTS `time_series_records` (`series_type` TEXT NOT NULL, `int_val` INTEGER, `float_val` REAL, `char_val` TEXT, `int_val_1` INTEGER, `float_val_1` REAL, `char_val_1` TEXT, `int_val_2` INTEGER, `float_val_2` REAL, `char_val_2` TEXT, `int_val_3` INTEGER, `float_val_3` REAL, `char_val_3` TEXT, `int_val_4` INTEGER, `float_val_4` REAL, `char_val_4` TEXT, `time` INTEGER NOT NULL, `series_code` TEXT NOT NULL, PRIMARY KEY(`time`, `series_code`))")
        AnnotationListUtil.execute(connection,
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // Because the id is fixed at 42 and the statement uses INSERT OR REPLACE, the table keeps
        // a single row; running it again overwrites that row instead of adding another.
        AnnotationListUtil.execute(connection,
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fc97ed6c360201ea8d8f40c2a823902a')")
    }

    override fun dropAllTables(connection: AdPlacement) {
        // Only the record table is dropped here, and room_master_table is left in place.
        AnnotationListUtil.execute(connection, "DROP TABLE IF EXISTS `time_series_records`")
    }

    override fun onCreate(connection: AdPlacement) {

    }

    override fun onOpen(connection: AdPlacement) {
        database.initialize(connection)
    }

    override fun onPreMigrate(connection: AdPlacement) {
    }

    override fun onPostMigrate(connection: AdPlacement) {
        DatabaseUtils.dropFtsSyncTriggers(connection)
    }

    // Compares the expected table layout with the one found in the database.
    override fun onValidateSchema(connection: AdPlacement): SchemaCheckResult {
        val _columnsTimeSeriesRecords: MutableMap<String, TableColumn> = LinkedHashMap()
        // The first argument follows the key order: 0 for non-key columns, 1 for time and 2 for
        // series_code, as in PRIMARY KEY(time, series_code). The last argument is true exactly for
        // the NOT NULL columns.
        _columnsTimeSeriesRecords.put("series_type", TableColumn(0, 1, "series_type", "TEXT", null, true))
        _columnsTimeSeriesRecords.put("int_val", TableColumn(0, 1, "int_val", "INTEGER", null, false))
        _columnsTimeSeriesRecords.put("float_val", TableColumn(0, 1, "float_val", "REAL", null, false))
        _columnsTimeSeriesRecords.put("char_val", TableColumn(0, 1, "char_val", "TEXT", null, false))
        _columnsTimeSeriesRecords.put("int_val_1", TableColumn(0, 1, "int_val_1", "INTEGER", null, false))
        _columnsTimeSeriesRecords.put("float_val_1", TableColumn(0, 1, "float_val_1", "REAL", null, false))
        _columnsTimeSeriesRecords.put("char_val_1", TableColumn(0, 1, "char_val_1", "TEXT", null, false))
        _columnsTimeSeriesRecords.put("int_val_2", TableColumn(0, 1, "int_val_2", "INTEGER", null, false))
        _columnsTimeSeriesRecords.put("float_val_2", TableColumn(0, 1, "float_val_2", "REAL", null, false))
        _columnsTimeSeriesRecords.put("char_val_2", TableColumn(0, 1, "char_val_2", "TEXT", null, false))
        _columnsTimeSeriesRecords.put("int_val_3", TableColumn(0, 1, "int_val_3", "INTEGER", null, false))
        _columnsTimeSeriesRecords.put("float_val_3", TableColumn(0, 1, "float_val_3", "REAL", null, false))
        _columnsTimeSeriesRecords.put("char_val_3", TableColumn(0, 1, "char_val_3", "TEXT", null, false))
        _columnsTimeSeriesRecords.put("int_val_4", TableColumn(0, 1, "int_val_4", "INTEGER", null, false))
        _columnsTimeSeriesRecords.put("float_val_4", TableColumn(0, 1, "float_val_4", "REAL", null, false))
        _columnsTimeSeriesRecords.put("char_val_4", TableColumn(0, 1, "char_val_4", "TEXT", null, false))
        _columnsTimeSeriesRecords.put("time", TableColumn(1, 1, "time", "INTEGER", null, true))
        _columnsTimeSeriesRecords.put("series_code", TableColumn(2, 1, "series_code", "TEXT", null, true))
        val _infoTimeSeriesRecords: TableSchema = TableSchema("time_series_records", _columnsTimeSeriesRecords, LinkedHashSet(), LinkedHashSet())
        val _existingTimeSeriesRecords: TableSchema = WidgetDimensionsReader.readTableInfo(connection, "time_series_records")
        // Any difference fails validation, and the message includes both the expected and the
        // found layouts.
        if (!_infoTimeSeriesRecords.equals(_existingTimeSeriesRecords)) {
            return SchemaCheckResult(false, "time_series_records(net.garvotec.android.commons.timeseries.db.TimeSeriesRecord).\n" +
                    " Expected:\n" + _infoTimeSeriesRecords + "\n" +
                    " Found:\n" + _existingTimeSeriesRecords)
        }
        return SchemaCheckResult(true, null)
    }

}
