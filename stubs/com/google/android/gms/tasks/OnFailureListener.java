// Stand-in for Google Play services' OnFailureListener (play-services-tasks; the location client
// it serves is a stand-in here).
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
