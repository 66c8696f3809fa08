/*
 * Adds thirteen nullable value columns to time_series_records as a Room migration between the two
 * given versions: first a single char_val column, then an integer, a real and a text column for
 * each index from 1 to 4.
 */
package app.ui

import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

class SchemaMigration(startVersion: Int, endVersion: Int) : Migration(startVersion, endVersion) {
    override fun migrate(connection: SQLiteConnection) {
        connection.execSQL("ALTER TABLE time_series_records ADD char_val VARCHAR NULL                             ")

        // Each pass adds the three columns ending in i. trimIndent drops the blank first and last
        // lines around each statement, so only the ALTER TABLE line is executed.
        for (i in 1..4) {
            connection.execSQL("\n                                ALTER TABLE time_series_records ADD int_val_${i} INTEGER NULL                             \n                            ".trimIndent())
            connection.execSQL("\n                                ALTER TABLE time_series_records ADD float_val_${i} REAL NULL                             \n                            ".trimIndent())
            connection.execSQL("\n                                ALTER TABLE time_series_records ADD char_val_${i} VARCHAR NULL                             \n                            ".trimIndent())
        }
    }

}
