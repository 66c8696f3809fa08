/*
 * Task that forwards one payload to the owner's ActivityListener, with kind choosing the call.
 * Kind 0 sets a conditional user property, 1 uploads batches, 2 reports a health-data error, 3
 * passes a debug-info intent, and any other value registers a measurement event listener. Each
 * branch casts the payload to the type it needs, so kind and payload must agree or run throws
 * ClassCastException.
 */
package analytics;

import android.content.Intent;
import android.os.Bundle;
import batch.BatchRequest;
import common.Preconditions;
import health.HealthData;

public final class TaskAction extends BaseTask {
    public final int kind;
    public final Object payload;
    public final TaskOwner owner;

    public TaskAction(TaskOwner owner, Object payload, int kind) {
        // Passes true to BaseTask; the exception constructor below passes false.
        super(owner, true);
        this.owner = owner;
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
    case 0:
        {
            // Each branch reads the listener when the task runs, not when it is built, and checks
            // it with Preconditions.checkNotNull before the call.
            ActivityListener listener = this.owner.listener;
            Preconditions.checkNotNull(listener);
            // flag is inherited from BaseTask and is forwarded together with the bundle.
            listener.setConditionalUserProperty((Bundle) this.payload, this.flag);
            return;
        }
    case 1:
        {
            ActivityListener listener = this.owner.listener;
            Preconditions.checkNotNull(listener);
            listener.retrieveAndUploadBatches(
                    new BatchUploadCallback(this, (BatchRequest) this.payload));
            return;
        }
    case 2:
            {
                ActivityListener listener = this.owner.listener;
                Preconditions.checkNotNull(listener);
                Exception e = (Exception) this.payload;
                // Logs at level 5, with the exception as the first detail and two HealthData slots
                // holding null.
                listener.logHealthData(
                        5, "Error with data collection. Data lost.", new HealthData(e), new HealthData(null),
                        new HealthData(null));
                return;
            }
    case 3:
        {
            ActivityListener listener = this.owner.listener;
            Preconditions.checkNotNull(listener);
            listener.setSgtmDebugInfo((Intent) this.payload);
            return;
        }
    default:
            {
                ActivityListener listener = this.owner.listener;
                Preconditions.checkNotNull(listener);
                listener.registerOnMeasurementEventListener((MeasurementEventListener) this.payload);
                return;
            }
}
    }

    public TaskAction(TaskOwner owner, Exception exception) {
        // Shortcut for kind 2: the exception becomes the payload for the health-data error branch.
        super(owner, false);
        this.owner = owner;
        this.kind = 2;
        this.payload = exception;
    }
}
