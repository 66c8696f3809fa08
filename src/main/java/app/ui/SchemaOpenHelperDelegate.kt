/*
 * Gives Room the create, drop, open, migrate and validate steps for a database holding one table,
 * time_series_records, at schema version 2. createAllTables builds the table with a composite key
 * and stores an identity hash in room_master_table. onOpen passes each connection to
 * database.initialize, and Room calls onPostMigrate after migrations. onValidateSchema checks that
 * the table actually on disk has the column layout this class expects.
 */
package app.ui

import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegate.ValidationResult
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import net.garvotec.android.commons.timeseries.db.TimeSeriesDatabase_Impl

/**
 * The first hash string passed here is the same value that createAllTables writes into
 * room_master_table.
 */
class SchemaOpenHelperDelegate(val database: TimeSeriesDatabase_Impl) : RoomOpenDelegate(2, "fc97ed6c360201ea8d8f40c2a823902a", "479f4ddc73e2a4ebf406b48a556b175f") {
    override fun createAllTables(connection: SQLiteConnection) {
        // IF NOT EXISTS makes this a no-op when the table is already there. Only series_type, time
        // and series_code reject NULL, and the pair (time, series_code) is the primary key, so
        // inserting a second row with the same pair conflicts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `time_series_records` (`series_type` TEXT NOT NULL, `int_val` INTEGER, `float_val` REAL, `char_val` TEXT, `int_val_1` INTEGER, `float_val_1` REAL, `char_val_1` TEXT, `int_val_2` INTEGER, `float_val_2` REAL, `char_val_2` TEXT, `int_val_3` INTEGER, `float_val_3` REAL, `char_val_3` TEXT, `int_val_4` INTEGER, `float_val_4` REAL, `char_val_4` TEXT, `time` INTEGER NOT NULL, `series_code` TEXT NOT NULL, PRIMARY KEY(`time`, `series_code`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps a single row under id 42, so running creation again overwrites
        // the stored hash instead of adding rows.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fc97ed6c360201ea8d8f40c2a823902a')")
    }

    override fun dropAllTables(connection: SQLiteConnection) {
        // Only the records table is dropped; room_master_table is left in place.
        connection.execSQL("DROP TABLE IF EXISTS `time_series_records`")
    }

    override fun onCreate(connection: SQLiteConnection) {

    }

    override fun onOpen(connection: SQLiteConnection) {
        // Every opened connection goes to database.initialize; onCreate and onPreMigrate do
        // nothing.
        database.initialize(connection)
    }

    override fun onPreMigrate(connection: SQLiteConnection) {
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
        // Runs after every migration, once SchemaMigration-style ALTER statements have finished.
        dropFtsSyncTriggers(connection)
    }

    // Compares the expected table layout with the one found in the database.
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // LinkedHashMap keeps the columns in table order for the error message, while map equality
        // itself ignores order. In every entry, the null fifth argument means no default value is
        // expected.
        val _columnsTimeSeriesRecords: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The fourth argument follows the key order: 0 for non-key columns, 1 for time and 2 for
        // series_code, as in PRIMARY KEY(time, series_code). The third argument is true exactly for
        // the NOT NULL columns.
        _columnsTimeSeriesRecords.put("series_type", TableInfo.Column("series_type", "TEXT", true, 0, null, 1))
        _columnsTimeSeriesRecords.put("int_val", TableInfo.Column("int_val", "INTEGER", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("float_val", TableInfo.Column("float_val", "REAL", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("char_val", TableInfo.Column("char_val", "TEXT", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("int_val_1", TableInfo.Column("int_val_1", "INTEGER", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("float_val_1", TableInfo.Column("float_val_1", "REAL", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("char_val_1", TableInfo.Column("char_val_1", "TEXT", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("int_val_2", TableInfo.Column("int_val_2", "INTEGER", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("float_val_2", TableInfo.Column("float_val_2", "REAL", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("char_val_2", TableInfo.Column("char_val_2", "TEXT", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("int_val_3", TableInfo.Column("int_val_3", "INTEGER", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("float_val_3", TableInfo.Column("float_val_3", "REAL", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("char_val_3", TableInfo.Column("char_val_3", "TEXT", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("int_val_4", TableInfo.Column("int_val_4", "INTEGER", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("float_val_4", TableInfo.Column("float_val_4", "REAL", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("char_val_4", TableInfo.Column("char_val_4", "TEXT", false, 0, null, 1))
        _columnsTimeSeriesRecords.put("time", TableInfo.Column("time", "INTEGER", true, 1, null, 1))
        _columnsTimeSeriesRecords.put("series_code", TableInfo.Column("series_code", "TEXT", true, 2, null, 1))
        // The two empty sets mean the table is expected to have no foreign keys and no indices, so
        // an index added outside this class makes the comparison fail.
        val _infoTimeSeriesRecords: TableInfo = TableInfo("time_series_records", _columnsTimeSeriesRecords, LinkedHashSet(), LinkedHashSet())
        // read builds the same kind of description from the live table. Column types are compared
        // by SQLite affinity, so the VARCHAR columns added by SchemaMigration still match TEXT
        // here.
        val _existingTimeSeriesRecords: TableInfo = TableInfo.read(connection, "time_series_records")
        if (!_infoTimeSeriesRecords.equals(_existingTimeSeriesRecords)) {
            // On a mismatch, Room receives false together with both layouts printed one after the
            // other, which shows which column differs.
            return ValidationResult(false, "time_series_records(net.garvotec.android.commons.timeseries.db.TimeSeriesRecord).\n" +
                    " Expected:\n" + _infoTimeSeriesRecords + "\n" +
                    " Found:\n" + _existingTimeSeriesRecords)
        }
        // Matching layouts pass, with no message.
        return ValidationResult(true, null)
    }

}
