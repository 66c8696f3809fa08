/*
 * Reports the outcome of one API method call as telemetry when its task completes. It checks that
 * the manager allows reporting and that the root config, if present, enables telemetry. It then
 * finds the ClientConnection for the api key and, for GoogleApiClientLike clients, derives the
 * status code, error code and timing. The resulting InvocationReport, with version and limits from
 * the root config, the client's config or built-in defaults, is posted to the manager's handler as
 * message 18.
 */
package app.connection;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import a7.f_2;
import app.api.ApiClient;
import app.common.ParcelableValue;
import app.internal.GoogleApiClientLike;
import app.internal.MethodInvocationRecord;
import app.internal.RootTelemetryConfig;
import app.internal.TelemetryConfig;
import app.internal.TelemetryConfigHolder;

public final class TelemetryReporter
        implements OnCompleteListener {
    public final ConnectionManager manager;
    public final int featureId;
    public final AdPlacement apiKey;
    public final long windowMillis;
    public final long startTimeMillis;

    public TelemetryReporter(ConnectionManager manager, int featureId, AdPlacement apiKey, long windowMillis, long startTimeMillis) {
        this.manager = manager;
        this.featureId = featureId;
        this.apiKey = apiKey;
        this.windowMillis = windowMillis;
        this.startTimeMillis = startTimeMillis;
    }

    @Override
    public final void onComplete(Task task) {
        ConnectionManager manager = this.manager;
        if (manager.shouldReportTelemetry()) {
            RootTelemetryConfig rootConfig = (RootTelemetryConfig) TelemetryConfigHolder.instance().rootConfig;
            // A missing root config still permits reporting and uses the defaults below.
            if (rootConfig == null || rootConfig.telemetryEnabled) {
                ClientConnection connection = (ClientConnection) manager.connections.get(this.apiKey);
                if (connection != null) {
                    ApiClient client = connection.client;
                    if (client instanceof GoogleApiClientLike) {
                        GoogleApiClientLike api = (GoogleApiClientLike) client;
                        // startTime holds windowMillis, and timing is recorded only when it is
                        // positive.
                        long startTime = this.windowMillis;
                        boolean timingEnabled = startTime > 0L;
                        int gCoreServiceId = api.getGCoreServiceId();
                        int version;
                        int batchPeriodMillis;
                        int maxMethodInvocations;
                        if (rootConfig != null) {
                            timingEnabled &= rootConfig.timingEnabled;
                            batchPeriodMillis = rootConfig.batchPeriodMillis;
                            maxMethodInvocations = rootConfig.maxMethodInvocations;
                            version = rootConfig.version;
                            // When the client has connection info and is not connecting, its own
                            // config can stop the report entirely or override timing and the
                            // invocation cap. Batch period and version still come from the root
                            // config.
                            if (api.hasConnectionInfo() && !api.isConnecting()) {
                                TelemetryConfig config = TelemetryReporter.getTelemetryConfig(connection, api, this.featureId);
                                if (config == null) {
                                    return;
                                }
                                timingEnabled = config.timingEnabled && startTime > 0L;
                                maxMethodInvocations = config.maxMethodInvocations;
                            }
                        } else {
                            // Without a root config the values are version 0, at most 100
                            // invocations and a 5000 ms batch period.
                            version = 0;
                            maxMethodInvocations = 100;
                            batchPeriodMillis = 5000;
                        }
                        int statusCode;
                        int errorCode;
                        // Success gives status 0 and error 0, and cancellation gives 100 with -1.
                        // An f_2 failure takes its status code and its result's error code, or -1
                        // when there is no result. Any other exception gives 101 with -1.
                        if (task.isSuccessful()) {
                            statusCode = 0;
                            errorCode = 0;
                        } else if (task.isCanceled()) {
                            errorCode = -1;
                            statusCode = 100;
                        } else {
                            Exception exception = task.getException();
                            if (exception instanceof f_2) {
                                Status status = ((f_2) exception).a;
                                statusCode = status.a_5;
                                ParcelableValue result = status.d;
                                if (result != null) {
                                    errorCode = result.errorCode;
                                } else {
                                    errorCode = -1;
                                }
                            } else {
                                statusCode = 101;
                                errorCode = -1;
                            }
                        }
                        long currentTimeMillis;
                        int elapsedMillis = -1;
                        // elapsedMillis is measured on the elapsed-realtime clock and cast to int.
                        // For example, a start of 10000 with the clock now at 10250 gives 250.
                        if (timingEnabled) {
                            currentTimeMillis = System.currentTimeMillis();
                            elapsedMillis = (int) (SystemClock.elapsedRealtime() - this.startTimeMillis);
                        } else {
                            // With timing off, both timestamps are 0 and elapsedMillis stays -1.
                            startTime = 0L;
                            currentTimeMillis = 0L;
                        }
                        // currentTimeMillis is wall-clock time, while elapsedMillis comes from the
                        // monotonic elapsed clock.
                        MethodInvocationRecord record = new MethodInvocationRecord(this.featureId, statusCode, errorCode, startTime, currentTimeMillis, null, null, gCoreServiceId, elapsedMillis);
                        InvocationReport report = new InvocationReport(record, version, batchPeriodMillis, maxMethodInvocations);
                        Handler handler = manager.handler;
                        handler.sendMessage(handler.obtainMessage(18, report));
                    }
                }
            }
        }
    }

    /**
     * Returns the client's telemetry config only if it is enabled, permits methodKey, and the
     * connection's invocation count is below its cap. Otherwise it returns null.
     */
    public static TelemetryConfig getTelemetryConfig(ClientConnection connection, GoogleApiClientLike googleApiClientLike, int methodKey) {
        TelemetryConfig config = googleApiClientLike.getTelemetryConfiguration();
        if (config != null && config.telemetryEnabled) {
            int[] allowedKeys = config.allowedMethodKeys;
            // When an allow list is present, the block list is never consulted.
            if (allowedKeys != null) {
                // only listed method keys are reported
                int i = 0;
                while (true) {
                    if (i >= allowedKeys.length) {
                        return null;
                    }
                    if (allowedKeys[i] == methodKey) {
                        break;
                    }
                    i++;
                }
            } else {
                int[] blockedKeys = config.blockedMethodKeys;
                if (blockedKeys != null) {
                    // Without an allow list, any key missing from the block list is permitted. For
                    // example, blocked keys {3, 7} reject 7 but accept 5.
                    for (int i = 0; i < blockedKeys.length; i++) {
                        if (blockedKeys[i] == methodKey) {
                            return null;
                        }
                    }
                }
            }
            // For example, a cap of 100 with invocationCount 100 returns null, so onComplete sends
            // no report.
            if (connection.invocationCount < config.maxMethodInvocations) {
                return config;
            }
        }
        return null;
    }
}
