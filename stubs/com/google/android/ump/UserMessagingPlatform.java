// Stand-in for the User Messaging Platform's entry point (UMP is not served here). There is no
// consent form to load, so a form is shown only when one is required, which never happens here.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public final class UserMessagingPlatform {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() == ConsentInformation.REQUIRED) {
            listener.onConsentFormDismissed(new FormError(1, "No consent form can be loaded here"));
        } else {
            listener.onConsentFormDismissed(null);
        }
    }
}
