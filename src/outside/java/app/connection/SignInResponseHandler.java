/*
 * Turns a completed sign-in into a kind 1 ConnectionStep and queues it as message 1 on the owning
 * ConnectingState's repository handler, holding the owner weakly.
 */
package app.connection;

import java.lang.ref.WeakReference;

import app.signin.SignInCallbacks;
import app.signin.SignInResponse;

public final class SignInResponseHandler extends SignInCallbacks {

    public final WeakReference ownerRef;

    public SignInResponseHandler(ConnectingState owner) {
        this.ownerRef = new WeakReference(owner);
    }

    @Override
    public final void onSignInComplete(SignInResponse response) {
        ConnectingState owner = (ConnectingState)this.ownerRef.get();
        // Once the owner has been garbage-collected, the response is dropped.
        if (owner == null) {
            return;
        }
        ElevationRepository connectionManager = owner.parent;
        ConnectionStep step = new ConnectionStep(owner, owner, response);
        connectionManager.handler.sendMessage(connectionManager.handler.obtainMessage(1, step));
    }
}
