/*
 * Drives sign-in for a connection. Once connected it starts sign-in with itself as the callback,
 * passes connection failures to its ClientConnectionCallbacks, and posts completed sign-in
 * responses to its handler as a DispatchTask. On suspension it looks up the matching
 * ClientConnection and either fails it with code 17 or forwards the suspension.
 */
package app.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.Set;

import app.api.ConnectionEventListener;
import app.api.ConnectionFailureListener;
import app.builder.ClientBuilder;
import app.common.ParcelableValue;
import app.handler.CallbackHandler;
import app.settings.SwipeItemViews;
import app.signin.SignInApiClient;
import app.signin.SignInCallbacks;
import app.signin.SignInResponse;
import app.signinsetup.SignInDefaults;

public final class SignInClient
        extends SignInCallbacks
        implements ConnectionEventListener, ConnectionFailureListener {
    public static final ClientBuilder DEFAULT_SIGN_IN_FACTORY = SignInDefaults.BUILDER;

    public final Context context;
    public final Handler handler;
    public final SwipeItemViews clientSettings;
    public final Set requiredScopes;
    public final ClientBuilder clientFactory;
    /**
     * Neither field is set by the constructor. Both must be assigned before connection events
     * arrive, since the handlers dereference them.
     */
    public SignInApiClient signInClient;
    public ClientConnectionCallbacks connectionManager;

    public SignInClient(Context context, CallbackHandler handler, SwipeItemViews clientSettings) {
        this.context = context;
        this.handler = handler;
        this.clientSettings = clientSettings;
        // The required scopes are read from the settings once, at construction.
        this.requiredScopes = (Set)clientSettings.requiredScopes;
        this.clientFactory = SignInClient.DEFAULT_SIGN_IN_FACTORY;
    }

    @Override
    public final void handleConnectionFailure(ParcelableValue status) {
        this.connectionManager.onSignInFailed(status);
    }

    @Override
    public final void handleConnected(Bundle bundle) {
        this.signInClient.signIn(this);
    }

    @Override
    public final void handleSuspended(int clientId) {
        ClientConnectionCallbacks callbacks = this.connectionManager;
        ClientConnection connection = (ClientConnection) callbacks.manager.connections.get(callbacks.apiKey);
        // When no connection exists for the api key, the suspension is dropped.
        if (connection != null) {
            if (connection.failOnSuspend) {
                connection.failConnection(new ParcelableValue(17));
                return;
            }
            connection.handleSuspension(clientId);
        }
    }

    @Override
    public final void onSignInComplete(SignInResponse response) {
        DispatchTask task = new DispatchTask(3, this, response);
        // Posting moves handling of the response onto the handler's thread rather than the calling
        // one.
        this.handler.post(task);
    }
}
