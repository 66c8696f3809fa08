package app.ui

import app.defaults.TextUtil
import migration.AdPlacement

class SchemaMigration(startVersion: Int, endVersion: Int) : AdPlacement(startVersion, endVersion) {
    override fun migrate(connection: sqlitedb.AdPlacement) {
        // Every added column is nullable, so rows that exist before the migration hold NULL in
        // each new column.
        connection.execSql("ALTER TABLE time_series_records ADD char_val VARCHAR NULL                             ")

        // Adds int_val_N, float_val_N and char_val_N for N from 1 to 4, twelve columns in all,
        // matching the suffixed names that onValidateSchema expects.
        for (i in 1..4) {
            connection.execSql(TextUtil.trimText("\n                                ALTER TABLE time_series_records ADD int_val_${i} INTEGER NULL                             \n                            "))
            connection.execSql(TextUtil.trimText("\n                                ALTER TABLE time_series_records ADD float_val_${i} REAL NULL                             \n                            "))
            connection.execSql(TextUtil.trimText("\n                                ALTER TABLE time_series_records ADD char_val_${i} VARCHAR NULL                             \n                            "))
        }
    }

}
