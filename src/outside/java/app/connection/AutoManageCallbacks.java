/*
 * Receives connection events for a ConnectingState and steers it. A failure, handled under the
 * state's lock, either clears sign-in and advances or fails the state. A successful connection
 * starts sign-in with a SignInResponseHandler bound to the same state. Suspension is ignored.
 */
package app.connection;

import android.os.Bundle;

import java.util.concurrent.locks.Lock;

import app.api.ConnectionEventListener;
import app.api.ConnectionFailureListener;
import app.common.ParcelableValue;
import app.signin.SignInApiClient;
import c7.g0_2;

public final class AutoManageCallbacks
        implements ConnectionEventListener,
        ConnectionFailureListener {
    public final ConnectingState owner;

    public AutoManageCallbacks(ConnectingState state) {
        this.owner = state;
    }

    @Override
    public final void handleConnectionFailure(ParcelableValue connectionResult) {
        ConnectingState state = this.owner;
        Lock lock = state.lock;
        lock.lock();
        try {
            // Only an optional sign-in whose failure has no resolution is skipped. For example,
            // optionalSignIn true and no resolution gives 1, and any other combination fails the
            // whole connection.
            int skip = state.optionalSignIn
                    && !connectionResult.hasResolution() ? 1 : 0;
            if (skip != 0) {
                state.clearSignIn();
                state.advance();
            } else {
                state.fail(connectionResult);
            }
            return;
        }
        finally {
            lock.unlock();
        }
    }

    @Override
    public final void handleConnected(Bundle bundle) {
        ConnectingState state = this.owner;
        g0_2.i(state.clientSettings);
        SignInApiClient signInClient = state.signInClient;
        g0_2.i(signInClient);
        signInClient.signIn(new SignInResponseHandler(state));
    }

    @Override
    public final void handleSuspended(int clientId) {
    }
}
