/*
 * An ApiCall that removes the registration stored under a ListenerKey from a ClientConnection and
 * completes a Task. execute runs removeClient. When no registration exists under the key, the task
 * completes with FALSE, and a remote or runtime failure fails the task instead. The feature checks
 * look up the same key and report no auto-resolution and no required features.
 */
package app.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.TaskCompletionSource;

import a7.f_2;
import app.common.ServiceFeature;

public final class ClearRequestCall extends ApiCall {
    public final TaskCompletionSource taskSource;
    public final ListenerKey key;

    public ClearRequestCall(ListenerKey c, TaskCompletionSource b) {
        super(4);
        this.taskSource = b;
        this.key = c;
    }

    @Override
    public final boolean autoResolvesMissingFeatures(ClientConnection connection) {
        if (connection.registrations.get(this.key) != null) {
            throw new ClassCastException();
        }
        return false;
    }

    @Override
    public final ServiceFeature[] getRequiredFeatures(ClientConnection connection) {
        if (connection.registrations.get(this.key) != null) {
            throw new ClassCastException();
        }
        return null;
    }

    @Override
    public final void failWithStatus(Status status) {
        // trySetException leaves an already completed task unchanged, so a late failure cannot
        // override an earlier result.
        TaskCompletionSource taskCompletionSource = this.taskSource;
        f_2 exception = new f_2(status);
        taskCompletionSource.trySetException(exception);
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
            this.removeClient(connection);
            return;
        }
        catch (DeadObjectException deadObjectException) {
            // A dead binder first fails the task with the converted status and is then rethrown to
            // the caller.
            this.failWithStatus(ApiCall.statusFromRemote(deadObjectException));
            throw deadObjectException;
        }
        catch (RemoteException remoteException) {
            // Other remote errors are turned into a Status that fails the task, and the call ends
            // without rethrowing.
            this.failWithStatus(ApiCall.statusFromRemote(remoteException));
            return;
        }
        catch (RuntimeException runtimeException) {
            taskCompletionSource.trySetException(runtimeException);
            return;
        }
    }

    /**
     * Removal requests are never put into the tracker, so notifyCompletion cannot fail them.
     */
    @Override
    public final void track(PendingTaskTracker pendingTaskTracker, boolean retriable) {
    }

    public final void removeClient(ClientConnection connection) {
        if (connection.registrations.remove(this.key) != null) {
            throw new ClassCastException();
        }
        // Reached only when the key had no registration, and the task then resolves to FALSE.
        this.taskSource.trySetResult(Boolean.FALSE);
    }
}
