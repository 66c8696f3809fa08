/*
 * Holds a TaskApiCall, a client id and an ApiInstance stored as telemetryConfig, with no behavior
 * of its own.
 */
package app.connection;

import app.api.ApiInstance;

public final class RequestRecord {

    public final TaskApiCall owner;
    public final int clientId;
    public final ApiInstance telemetryConfig;

    public RequestRecord(TaskApiCall owner, int clientId, ApiInstance telemetryConfig) {
        this.owner = owner;
        this.clientId = clientId;
        this.telemetryConfig = telemetryConfig;
    }

}
