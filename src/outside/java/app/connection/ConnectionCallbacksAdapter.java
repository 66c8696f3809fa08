/*
 * A ClientState for an ElevationRepository. On disconnect and on suspension it resets the
 * repository, and on suspension it also forwards the cause to the repository's callbacks. Connect,
 * begin, failure and connected events do nothing.
 */
package app.connection;

import android.os.Bundle;

import app.api.ApiDescriptor;
import app.common.ParcelableValue;

public final class ConnectionCallbacksAdapter implements ClientState {
    public final ElevationRepository connectionManager;

    public ConnectionCallbacksAdapter(ElevationRepository connectionManager) {
        this.connectionManager = connectionManager;
    }

    @Override
    public final boolean disconnectState() {
        this.connectionManager.managedClient.getClass();
        this.connectionManager.resetState();
        return true;
    }

    @Override
    public final void onStateFailure(ParcelableValue result, ApiDescriptor api, boolean autoResolve) {
    }

    @Override
    public final void onStateSuspended(int cause) {
        // The repository is reset before the suspension cause is forwarded to the callbacks.
        this.connectionManager.resetState();
        this.connectionManager.callbacks.notifySuspended(cause);
    }

    @Override
    public final void connectState() {
    }

    @Override
    public final void beginState() {
    }

    @Override
    public final void onStateConnected(Bundle bundle) {
    }
}
