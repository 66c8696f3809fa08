/*
 * Ties a ConnectionManager to an activity lifecycle. It passes itself to mLifecycleFragment under
 * its class name and registers with the manager on start or resume while requests are pending. On
 * stop it detaches from the manager under the manager's lock. Failures given to a go to
 * onHelperFailure, and b posts message 3 to the manager's handler.
 */
package app.connection;

import android.os.Handler;

import app.common.ParcelableValue;
import app.connection.c1_2;
import app.connection.g_2;

public final class ConnectionlessLifecycleHelper
        extends c1_2 {

    public final z.f_2 pendingRequests;
    public final ConnectionManager manager;

    public ConnectionlessLifecycleHelper(g_2 activity, ConnectionManager manager) {
        super(activity);
        this.pendingRequests = new z.f_2(0);
        this.manager = manager;
        this.mLifecycleFragment.e("ConnectionlessLifecycleHelper", this);
    }

    @Override
    public final void a(ParcelableValue result, int clientId) {
        manager.onHelperFailure(result, clientId);
    }

    @Override
    public final void b() {
        Handler handler = manager.handler;
        handler.sendMessage(handler.obtainMessage(3));
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (!this.pendingRequests.isEmpty()) {
            this.manager.registerHelper(this);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (!this.pendingRequests.isEmpty()) {
            this.manager.registerHelper(this);
        }
    }

    @Override
    public final void onStop() {
        a = false;
        ConnectionManager manager = this.manager;
        synchronized (ConnectionManager.lock) {
            // Clears the manager's helper and api keys only when this helper is still the
            // registered one, so another registered helper is left in place.
            if (manager.lifecycleHelper == this) {
                manager.lifecycleHelper = null;
                manager.helperApiKeys.clear();
            }
        }
    }
}
