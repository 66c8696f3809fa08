/*
 * Runnable with two unrelated jobs chosen by mode. Mode 0 forwards an adapter error, a count and
 * an instance id to z_2.f. Any other mode dispatches an event: it queues a task built on
 * service.c, checks connectivity, then either calls service.c(event, retry) directly or queues an
 * l6.d for it. On n6.a_2 it passes the event on with the count raised by one, and the completion
 * Runnable runs however the branch ends.
 */
package app.dispatch4;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdapterErrorType;
import com.ironsource.z_2;

import j$.util.Objects;

public final class NetworkCheckRunner implements Runnable {
    public final Object adapter;
    public final Object data;
    public final Object callback;
    /**
     * Passed unchanged to z_2.f in mode 0; in the default branch it is the current attempt count.
     */
    public final int retryCount;
    public final int mode;

    public NetworkCheckRunner(Object adapter, Object data, int retryCount, Object callback, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.data = data;
        this.retryCount = retryCount;
        this.callback = callback;
    }

    @Override
    public final void run() {
        z_2 adapter;
        AdapterErrorType error;
        String instanceId;
        switch(mode) {
            case 0 -> {
                adapter = (z_2)this.adapter;
                error = (AdapterErrorType)this.data;
                // In mode 0 the callback field holds the instance id String, not a callback.
                instanceId = (String)this.callback;
                z_2.f(adapter, error, this.retryCount, instanceId);
            }
            default -> {
                e6.s_2 service = (e6.s_2)this.adapter;
                f6.j_2 event = (f6.j_2)this.data;
                int currentRetry = this.retryCount;
                Runnable onComplete = (Runnable)this.callback;
                n6.c_2 executor = (n6.c_2)service.f;

                try {
                    m6.d dispatcher = (m6.d)service.c;
                    Objects.requireNonNull(dispatcher);
                    jj.o_2 dispatchTask = new jj.o_2(dispatcher, 5);
                    ((m6.i_2)executor).v(dispatchTask);

                    ConnectivityManager cm = (ConnectivityManager)((Context)service.a).getSystemService("connectivity");
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    // A null active network counts as disconnected.
                    boolean isConnected = networkInfo != null && networkInfo.isConnected();

                    if (isConnected) {
                        service.c(event, currentRetry);
                    } else {
                        l6.d execution = new l6.d(service, event, currentRetry);
                        ((m6.i_2)executor).v(execution);
                    }
                } catch (n6.a_2 e) {
                    u3.t_2 dispatcher = (u3.t_2)service.d;
                    // Example: a failure on attempt 2 passes 3 to dispatcher.x, together with
                    // false.
                    int nextRetry = currentRetry + 1;
                    dispatcher.x(event, nextRetry, false);
                } finally {
                    onComplete.run();
                }
            }
        }
    }
}
