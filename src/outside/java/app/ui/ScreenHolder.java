package app.ui;

import app.concurrent.Database;
import app.misc.hub.DispatchingFactory;

public final class ScreenHolder {
  public final Database service;
  public final DispatchingFactory listener;

  public ScreenHolder( Database database )
  {
    service = database;
    // The factory gets this after service is set, so it sees the database.
    listener = new DispatchingFactory( this );
  }
}
