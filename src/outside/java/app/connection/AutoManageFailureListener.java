/*
 * Logs a connection failure under the AutoManageHelper tag, then hands it to
 * AutoManageHelper.beginFailureResolution along with the client id fixed at construction.
 */
package app.connection;

import android.util.Log;

import app.api.ConnectionFailureListener;
import app.common.ParcelableValue;

public final class AutoManageFailureListener
        implements ConnectionFailureListener {

    public final AutoManageHelper manager;
    /**
     * Identifies the managed client this listener reports for, and is passed unchanged with every
     * failure.
     */
    public final int clientId;
    public final ManagedClient autoManager;

    public AutoManageFailureListener(AutoManageHelper manager, int clientId, ManagedClient autoManager) {
        this.manager = manager;
        this.clientId = clientId;
        this.autoManager = autoManager;
    }

    @Override
    public final void handleConnectionFailure(ParcelableValue status) {
        Log.d("AutoManageHelper", "beginFailureResolution for " + String.valueOf(status));
        int clientId = this.clientId;
        AutoManageHelper manager = this.manager;
        manager.beginFailureResolution(status, clientId);
    }
}
