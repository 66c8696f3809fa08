// Stand-in for Google Play services' OnSuccessListener (play-services-tasks; the location client
// it serves is a stand-in here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
