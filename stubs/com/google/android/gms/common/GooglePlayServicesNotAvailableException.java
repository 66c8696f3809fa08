// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (play-services-base
// is not used here): Google Play services can't be used, with the ConnectionResult code why.
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
