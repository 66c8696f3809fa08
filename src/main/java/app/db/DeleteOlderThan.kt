package app.db

import androidx.sqlite.SQLiteConnection

/** Deletes every record older than [cutoffMillis]; kind 1 covers all series. */
class DeleteOlderThan(val kind: Int, val cutoffMillis: Long) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        connection.prepare("DELETE FROM time_series_records WHERE time < ?").use { statement ->
            statement.bindLong(1, cutoffMillis)
            statement.step()
        }
    }
}
