/*
 * Runs as a function on a SQLite connection and returns the rows of one series code whose time is
 * at or after a start value, each turned into a TimeSeriesRecord. invoke prepares a parameterized
 * statement and binds the two values. It resolves every column index by name once, then steps row
 * by row, reading each nullable column only after an isNull check and narrowing the numbers to Int
 * and Float. The statement is closed in finally whether reading succeeds or throws.
 */
package app.ui

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import series.SeriesType

/**
 * Loads the records of one series from the given time on.
 */
class TimeSeriesQuery(val seriesCode: String, val time: Long, dao: TimeSeriesDaoImpl) :
    (SQLiteConnection) -> List<TimeSeriesRecord> {

    override fun invoke(dbConnection: SQLiteConnection): List<TimeSeriesRecord> {
        // There is no ORDER BY, so rows come back in whatever order SQLite chooses. The >= makes
        // the bound inclusive: with time 100, rows at 100 and 101 match but not 99.
        val stmt = dbConnection.prepare(
            "SELECT * FROM time_series_records WHERE series_code = ? AND time >= ?"
        )
        // The finally block closes the statement even if binding, an index lookup or a conversion
        // throws.
        try {
            // Parameters are 1-based: index 1 is the series code and index 2 is the lower time
            // bound.
            stmt.bindText(1, seriesCode)
            stmt.bindLong(2, time)

            // Indices are resolved by name before stepping, so they do not depend on the column
            // order of SELECT *. getColumnIndexOrThrow throws if a column is absent, for example
            // in a table that has not been migrated.
            val seriesTypeIndex = getColumnIndexOrThrow(stmt, "series_type")

            val intValIndex = getColumnIndexOrThrow(stmt, "int_val")
            val floatValIndex = getColumnIndexOrThrow(stmt, "float_val")
            val charValIndex = getColumnIndexOrThrow(stmt, "char_val")

            val intVal1Index = getColumnIndexOrThrow(stmt, "int_val_1")
            val floatVal1Index = getColumnIndexOrThrow(stmt, "float_val_1")
            val charVal1Index = getColumnIndexOrThrow(stmt, "char_val_1")

            val intVal2Index = getColumnIndexOrThrow(stmt, "int_val_2")
            val floatVal2Index = getColumnIndexOrThrow(stmt, "float_val_2")
            val charVal2Index = getColumnIndexOrThrow(stmt, "char_val_2")

            val intVal3Index = getColumnIndexOrThrow(stmt, "int_val_3")
            val floatVal3Index = getColumnIndexOrThrow(stmt, "float_val_3")
            val charVal3Index = getColumnIndexOrThrow(stmt, "char_val_3")

            val intVal4Index = getColumnIndexOrThrow(stmt, "int_val_4")
            val floatVal4Index = getColumnIndexOrThrow(stmt, "float_val_4")
            val charVal4Index = getColumnIndexOrThrow(stmt, "char_val_4")

            val timeIndex = getColumnIndexOrThrow(stmt, "time")
            val seriesCodeIndex = getColumnIndexOrThrow(stmt, "series_code")

            val result = mutableListOf<TimeSeriesRecord>()

            // step returns false once no row is left; if nothing matches, the empty list is
            // returned.
            while (stmt.step()) {
                // series_type is NOT NULL, so it is read without a null check and mapped through
                // SeriesType.fromDbCode.
                val _seriesType = SeriesType.fromDbCode(stmt.getText(seriesTypeIndex))
                // SQLite reports NULL as 0 through getLong, so the isNull check is what keeps a
                // missing value distinct from a stored zero; every nullable column below follows
                // the same pattern.
                val _intVal = if (stmt.isNull(intValIndex)) {
                    null
                } else {
                    // toInt keeps only the low 32 bits of the stored 64-bit integer, so 4294967297
                    // comes back as 1.
                    stmt.getLong(intValIndex).toInt()
                }
                val _floatVal = if (stmt.isNull(floatValIndex)) {
                    null
                } else {
                    // REAL is read as a double and narrowed, so a stored 0.1 comes back as the
                    // nearest Float, about 0.100000001.
                    stmt.getDouble(floatValIndex).toFloat()
                }
                val _charVal = if (stmt.isNull(charValIndex)) {
                    null
                } else {
                    stmt.getText(charValIndex)
                }

                val _intVal1 = if (stmt.isNull(intVal1Index)) {
                    null
                } else {
                    stmt.getLong(intVal1Index).toInt()
                }
                val _floatVal1 = if (stmt.isNull(floatVal1Index)) {
                    null
                } else {
                    stmt.getDouble(floatVal1Index).toFloat()
                }
                val _charVal1 = if (stmt.isNull(charVal1Index)) {
                    null
                } else {
                    stmt.getText(charVal1Index)
                }

                val _intVal2 = if (stmt.isNull(intVal2Index)) {
                    null
                } else {
                    stmt.getLong(intVal2Index).toInt()
                }
                val _floatVal2 = if (stmt.isNull(floatVal2Index)) {
                    null
                } else {
                    stmt.getDouble(floatVal2Index).toFloat()
                }
                val _charVal2 = if (stmt.isNull(charVal2Index)) {
                    null
                } else {
                    stmt.getText(charVal2Index)
                }
                val _intVal3 = if (stmt.isNull(intVal3Index)) {
                    null
                } else {
                    stmt.getLong(intVal3Index).toInt()
                }
                val _floatVal3 = if (stmt.isNull(floatVal3Index)) {
                    null
                } else {
                    stmt.getDouble(floatVal3Index).toFloat()
                }
                val _charVal3 = if (stmt.isNull(charVal3Index)) {
                    null
                } else {
                    stmt.getText(charVal3Index)
                }

                val _intVal4 = if (stmt.isNull(intVal4Index)) {
                    null
                } else {
                    stmt.getLong(intVal4Index).toInt()
                }
                val _floatVal4 = if (stmt.isNull(floatVal4Index)) {
                    null
                } else {
                    stmt.getDouble(floatVal4Index).toFloat()
                }
                val _charVal4 = if (stmt.isNull(charVal4Index)) {
                    null
                } else {
                    stmt.getText(charVal4Index)
                }

                // time and series_code are NOT NULL key columns, so they are read directly and
                // together form the record's ItemId.
                val _time = stmt.getLong(timeIndex)
                val _seriesCode = stmt.getText(seriesCodeIndex)
                val _item = ItemId(_time, _seriesCode)
                // Arguments are positional in constructor order; each char_val column fills the
                // matching stringVal field, and swapping two of the same type would still compile.
                result.add(
                    TimeSeriesRecord(
                        _item, _seriesType, _intVal, _floatVal, _charVal, _intVal1, _floatVal1, _charVal1,
                        _intVal2, _floatVal2, _charVal2, _intVal3, _floatVal3, _charVal3, _intVal4, _floatVal4, _charVal4
                    )
                )
            }
            return result
        } finally {
            // Closing here releases the prepared statement on both the normal and the exception
            // path.
            stmt.close()
        }
    }
}
