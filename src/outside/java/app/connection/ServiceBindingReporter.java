/*
 * Reports the result of binding one API's service back to a ConnectingState, held only weakly. On
 * the managed client's looper and under the state's lock, a failed result is recorded while the
 * state is at stage 0. The state advances once its step is complete.
 */
package app.connection;

import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;

import app.api.ApiDescriptor;
import app.common.ParcelableValue;
import app.internal.ServiceBindingCallback;
import c7.g0_2;

public final class ServiceBindingReporter implements ServiceBindingCallback {

    public final WeakReference managerRef;
    public final ApiDescriptor clientKey;
    public final boolean autoResolve;

    public ServiceBindingReporter(ConnectingState manager, ApiDescriptor clientKey, boolean autoResolve) {
        this.managerRef = new WeakReference(manager);
        this.clientKey = clientKey;
        this.autoResolve = autoResolve;
    }

    @Override
    public final void onReportServiceBinding(ParcelableValue result) {
        ConnectingState state = (ConnectingState) this.managerRef.get();
        // Once the state has been garbage-collected, the result is dropped.
        if (state == null) {
            return;
        }
        Lock lock = state.lock;
        g0_2.k("onReportServiceBinding must be called on the GoogleApiClient handler thread",
                Looper.myLooper() == state.parent.managedClient.looper);
        lock.lock();
        try {
            if (state.isStage(0)) {
                if (!result.isSuccess()) {
                    state.recordFailure(result, this.clientKey, this.autoResolve);
                }
                // Successful results also reach this check, so whichever result arrives last, good
                // or bad, can advance the state.
                if (state.isStepComplete()) {
                    state.advance();
                }
            }
        } finally {
            lock.unlock();
        }
    }
}
