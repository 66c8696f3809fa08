// Stand-in for Google Play services' ConnectionResult codes (play-services-base is not used
// here: its client needs the Google Play services app).
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;

    private ConnectionResult() {
    }
}
