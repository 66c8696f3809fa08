/*
 * Runs one of two connection tasks for a ConnectingState under its lock, chosen by kind. Kind 0
 * takes a map from clients to binding callbacks and checks availability. It then either posts a
 * failure step or starts sign-in and connects each client. Any other kind takes a list of clients,
 * sets the requested scopes from the client settings and asks each client for its remote service.
 * A RuntimeException goes to the repository handler instead of escaping the thread.
 */
package app.connection;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import app.api.ApiClient;
import app.api.ApiClientKey;
import app.api.ApiDescriptor;
import app.availability.AvailabilityCache;
import app.common.ParcelableValue;
import app.internal.ServiceBindingCallback;
import app.settings.SwipeItemViews;

public final class ConnectionRunnable implements Runnable {

    public final int kind;
    public final ConnectingState connecting;
    /**
     * Always the same object as connecting, since both are set from the one constructor argument.
     */
    public final ConnectingState connectionHelper;
    public final Object payload;

    public ConnectionRunnable(ConnectingState connectionHelper, Object payload, int kind) {
        this.kind = kind;
        this.connecting = connectionHelper;
        this.connectionHelper = connectionHelper;
        this.payload = payload;
    }

    @Override
    public final void run() {
        ConnectingState state = this.connectionHelper;
        Lock lock = state.lock;
        lock.lock();
        try {
            // An interrupted thread skips the task, and Thread.interrupted also clears the
            // interrupt flag.
            if (Thread.interrupted()) return;
            this.runTask();
            return;
        }
        catch (RuntimeException runtimeException) {
            // Message 2 carries the exception to the repository handler, and the finally block
            // still releases the lock.
            state.parent.handler.sendMessage(state.parent.handler.obtainMessage(2, runtimeException));
            return;
        }
        finally {
            lock.unlock();
        }
    }

    public final void runTask() {
        switch (this.kind) {
            default: {
                ConnectingState state = this.connecting;
                ElevationRepository repository = state.parent;
                ManagedClient managedClient = repository.managedClient;
                SwipeItemViews settings = state.clientSettings;
                Set set;
                // Without client settings, an empty scope set is requested.
                if (settings == null) {
                    set = Collections.EMPTY_SET;
                } else {
                    // HashSet copies the required scopes, so the requested set is separate from
                    // the settings object.
                    HashSet scopes = new HashSet((Set) settings.requiredScopes);
                    Map apiSettings = (Map) settings.optionalApiSettings;
                    for (ApiDescriptor api : (Set<ApiDescriptor>) apiSettings.keySet()) {
                        ApiClientKey key = api.clientKey;
                        if (!repository.clients.containsKey(key)) {
                            // settings for an unregistered client cannot be handled here
                            throw new ClassCastException();
                        }
                    }
                    set = scopes;
                }
                // Stored on the managed client, so every client below reads the same set through
                // the repository.
                managedClient.requestedScopes = set;
                ArrayList clients = (ArrayList) this.payload;
                int n = clients.size();
                for (int i = 0; i < n; ++i) {
                    ((ApiClient) clients.get(i)).getRemoteService(state.accountAccessor, repository.managedClient.requestedScopes);
                }
                return;
            }
            case 0: 
        }
        ConnectingState state = this.connecting;
        ElevationRepository repository = state.parent;
        Context context = state.context;
        AvailabilityCache availabilityCache = new AvailabilityCache(state.availability);
        ArrayList<ApiClient> playServicesClients = new ArrayList<ApiClient>();
        ArrayList<ApiClient> otherClients = new ArrayList<ApiClient>();
        HashMap bindingCallbacks = (HashMap)this.payload;
        for (ApiClient client : (Set<ApiClient>) bindingCallbacks.keySet()) {
            // Clients that require Google Play services and whose reporter is not auto-resolving
            // go to the first list. All other clients go to the second.
            if (client.requiresGooglePlayServices() && !((ServiceBindingReporter)bindingCallbacks.get(client)).autoResolve) {
                playServicesClients.add(client);
                continue;
            }
            otherClients.add(client);
        }
        boolean noPlayServicesClients = playServicesClients.isEmpty();
        // index keeps the last code returned and starts at -1. For example, codes 0 then 2 in the
        // first loop leave 2, and only the first list is checked when it is non-empty.
        int index = -1;
        if (!noPlayServicesClients) {
            // stop at the first unavailable client
            for (ApiClient client : playServicesClients) {
                if ((index = availabilityCache.getClientAvailability(context, client)) == 0) continue;
                break;
            }
        } else {
            // stop at the first available client
            for (ApiClient client : otherClients) {
                if ((index = availabilityCache.getClientAvailability(context, client)) == 0) break;
            }
        }
        // Any nonzero code, including -1 when both lists are empty, posts a failing ConnectionStep
        // as message 1, and no client connects.
        if (index != 0) {
            ConnectionStep result = new ConnectionStep(this, state, new ParcelableValue(index, null));
            repository.handler.sendMessage(repository.handler.obtainMessage(1, result));
            return;
        }
        // Sign-in is started only when it is enabled and a sign-in client exists, and always
        // before the clients connect.
        if (state.signInEnabled && state.signInClient != null) {
            state.signInClient.connectForSignIn();
        }
        for (ApiClient client : (Set<ApiClient>) bindingCallbacks.keySet()) {
            ServiceBindingCallback callback = (ServiceBindingCallback) bindingCallbacks.get(client);
            // Availability is checked again for each client. A client requiring Google Play
            // services with a nonzero code gets a queued ConnectionErrorStep instead of connect.
            if (client.requiresGooglePlayServices() && availabilityCache.getClientAvailability(context, client) != 0) {
                ConnectionErrorStep task = new ConnectionErrorStep(state, callback);
                repository.handler.sendMessage(repository.handler.obtainMessage(1, task));
                continue;
            }
            client.connect(callback);
        }
    }
}
