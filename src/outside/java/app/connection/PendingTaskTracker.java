/*
 * Tracks TaskCompletionSources that are still pending so they can be failed in bulk. A tracker
 * holds two synchronized weak-keyed maps. The second constructor reuses the same fields to build a
 * completion listener that removes one source from its parent tracker's listener map.
 * notifyCompletion fails sources stored with true, or every source when refreshExpired is set.
 */
package app.connection;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import j$.util.DesugarCollections;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import a7.f_2;

public final class PendingTaskTracker
        implements OnCompleteListener {
    public final Object pendingByTask;

    public final Object pendingByListener;

    public PendingTaskTracker() {
        pendingByTask = DesugarCollections.synchronizedMap(new WeakHashMap());
        pendingByListener = DesugarCollections.synchronizedMap(new WeakHashMap());
    }

    /**
     * In this form pendingByListener holds the parent tracker and pendingByTask holds the source
     * to remove.
     */
    public PendingTaskTracker(PendingTaskTracker tracker, TaskCompletionSource task) {
        this.pendingByListener = tracker;
        this.pendingByTask = task;
    }

    public void notifyCompletion(boolean refreshExpired, Status status) {
        Map pendingByTaskCopy;
        // Each map is copied under its own lock, so the loops below iterate a snapshot unaffected
        // by concurrent puts or removals.
        synchronized ((Map) pendingByTask) {
            pendingByTaskCopy = new HashMap((Map) pendingByTask);
        }
        Map pendingByListenerCopy;
        synchronized ((Map) pendingByListener) {
            pendingByListenerCopy = new HashMap((Map) pendingByListener);
        }
        for (Map.Entry entry : (Set<Map.Entry>) pendingByTaskCopy.entrySet()) {
            if (refreshExpired || (Boolean) entry.getValue()) {
                // entries of this map cannot be handled here
                throw new ClassCastException();
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) pendingByListenerCopy.entrySet()) {
            if (!refreshExpired
                    && !((Boolean) entry.getValue()).booleanValue()) continue;
            ((TaskCompletionSource) entry.getKey()).trySetException(new f_2(status));
        }
    }

    @Override
    public final void onComplete(Task task) {
        ((Map) ((PendingTaskTracker) this.pendingByListener).pendingByListener).remove(pendingByTask);
    }
}
