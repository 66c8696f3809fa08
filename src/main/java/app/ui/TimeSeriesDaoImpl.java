package app.ui;

import androidx.room.RoomDatabase;

public final class TimeSeriesDaoImpl {
  public final RoomDatabase db;
  public final TimeSeriesRecordInsertAdapter insertAdapter;

  public TimeSeriesDaoImpl( RoomDatabase database )
  {
    db = database;
    // The adapter binds each record to the insert statement of time_series_records.
    insertAdapter = new TimeSeriesRecordInsertAdapter();
  }
}
