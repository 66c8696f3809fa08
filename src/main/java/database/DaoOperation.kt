package database

import androidx.sqlite.SQLiteConnection
import app.ui.TimeSeriesDaoImpl
import app.ui.TimeSeriesRecord

/** A DAO write run on a database connection: kind 8 inserts the given records. */
class DaoOperation(val kind: Int, val dao: TimeSeriesDaoImpl, val load: Any?) : (SQLiteConnection) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(connection: SQLiteConnection) {
        when (kind) {
            8 -> dao.insertAdapter.insert(connection, load as Iterable<TimeSeriesRecord>)
            else -> throw UnsupportedOperationException("DAO operation $kind")
        }
    }
}
