/*
 * An ApiCall that runs a TaskMethod's RemoteCall against the connected client and completes a
 * TaskCompletionSource. Feature requirements come from the TaskMethod. Failures become task
 * exceptions, and a status with a value in c becomes a ResolvableStatusException. track records
 * the source in a PendingTaskTracker with its retriable flag and removes it again when the task
 * completes.
 */
package app.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;

import a7.f_2;
import app.api.ApiClient;
import app.api.ResolvableStatusException;
import app.common.ServiceFeature;
import app.metadata.FlagValueProvider;

public final class TaskApiCall extends ApiCall {
    public final TaskCompletionSource taskSource;
    public final TaskMethod request;
    public final FlagValueProvider exceptionFactory;

    public TaskApiCall(int i, TaskMethod b, TaskCompletionSource c1, FlagValueProvider d1) {
        super(i);
        this.taskSource = c1;
        this.request = b;
        this.exceptionFactory = d1;
        // Rejects kind 2 paired with a method that auto-resolves missing features, throwing at
        // construction.
        if (i == 2 && b.autoResolveMissingFeatures) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final boolean autoResolvesMissingFeatures(ClientConnection connection) {
        return this.request.autoResolveMissingFeatures;
    }

    @Override
    public final ServiceFeature[] getRequiredFeatures(ClientConnection connection) {
        return (ServiceFeature[])this.request.features;
    }

    @Override
    public final void failWithStatus(Status status) {
        this.exceptionFactory.getClass();
        // A status whose c field is set yields a ResolvableStatusException, and any other status
        // yields a new f_2 built from the status.
        f_2 exception = status.c != null ? new ResolvableStatusException(status) : new f_2(status);
        this.taskSource.trySetException(exception);
    }

    @Override
    public final void failWithException(Exception exception) {
        TaskCompletionSource taskCompletionSource = this.taskSource;
        taskCompletionSource.trySetException(exception);
    }

    @Override
    public final void execute(ClientConnection connection) throws DeadObjectException {
        TaskCompletionSource taskCompletionSource = this.taskSource;
        try {
            // keeps the remote exception handlers below reachable
            if (false) {
                throw (DeadObjectException) null;
            }
            TaskMethod request = this.request;
            // The RemoteCall sits two target hops away, held by the TaskMethod that this request's
            // target points to.
            ApiClient client = connection.client;
            ((RemoteCall) ((TaskMethod) request.target).target).accept(client, taskCompletionSource);
            return;
        }
        catch (DeadObjectException deadObjectException) {
            // A dead binder is rethrown without failing the task, unlike ClearRequestCall.
            throw deadObjectException;
        }
        catch (RemoteException remoteException) {
            this.failWithStatus(ApiCall.statusFromRemote(remoteException));
            return;
        }
        catch (RuntimeException runtimeException) {
            taskCompletionSource.trySetException(runtimeException);
            return;
        }
    }

    @Override
    public final void track(PendingTaskTracker pendingTaskTracker, boolean retriable) {
        Boolean bl = retriable;
        Map map = (Map)pendingTaskTracker.pendingByListener;
        TaskCompletionSource taskCompletionSource = this.taskSource;
        map.put(taskCompletionSource, bl);
        // The listener comes from the two-argument PendingTaskTracker constructor and removes this
        // source from the map when the task finishes, so notifyCompletion only sees unfinished
        // sources.
        taskCompletionSource.getTask().addOnCompleteListener(new PendingTaskTracker(pendingTaskTracker, taskCompletionSource));
    }
}
