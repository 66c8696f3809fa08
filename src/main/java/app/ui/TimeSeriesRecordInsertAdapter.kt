package app.ui

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

/**
 * Inserts TimeSeriesRecords into time_series_records. A record with the same time and series
 * replaces the stored one. Parameters follow the statement's column order: 16 value slots, then
 * time (17) and series code (18); null fields are bound as NULL.
 */
class TimeSeriesRecordInsertAdapter : EntityInsertAdapter<TimeSeriesRecord>() {
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `time_series_records` (`series_type`,`int_val`,`float_val`,`char_val`," +
            "`int_val_1`,`float_val_1`,`char_val_1`,`int_val_2`,`float_val_2`,`char_val_2`," +
            "`int_val_3`,`float_val_3`,`char_val_3`,`int_val_4`,`float_val_4`,`char_val_4`," +
            "`time`,`series_code`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    override fun bind(statement: SQLiteStatement, entity: TimeSeriesRecord) {
        statement.bindText(1, entity.seriesType.dbCode)
        val values = listOf(
            entity.intVal, entity.floatVal, entity.stringVal,
            entity.int1Val, entity.float1Val, entity.string1Val,
            entity.int2Val, entity.float2Val, entity.string2Val,
            entity.int3Val, entity.float3Val, entity.string3Val,
            entity.int4Val, entity.float4Val, entity.string4Val
        )
        values.forEachIndexed { i, value ->
            val index = i + 2
            when (value) {
                null -> statement.bindNull(index)
                is Int -> statement.bindLong(index, value.toLong())
                is Float -> statement.bindDouble(index, value.toDouble())
                else -> statement.bindText(index, value as String)
            }
        }
        statement.bindLong(17, entity.itemId.time)
        statement.bindText(18, entity.itemId.seriesId)
    }
}
