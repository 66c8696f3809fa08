/*
 * A queued StateStep that, when executed, reports a failed service binding with result code 16 to
 * the stored callback.
 */
package app.connection;

import app.common.ParcelableValue;
import app.internal.ServiceBindingCallback;

public final class ConnectionErrorStep extends StateStep {

    public final ServiceBindingCallback callback;

    public ConnectionErrorStep(ClientState labeled, ServiceBindingCallback callback) {
        super(labeled);
        this.callback = callback;
    }

    @Override
    public final void execute() {
        callback.onReportServiceBinding(new ParcelableValue(16, null));
    }
}
