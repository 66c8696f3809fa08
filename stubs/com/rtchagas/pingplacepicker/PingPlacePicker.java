// Stand-in for the PING place picker library (com.rtchagas.pingplacepicker, not served here): the
// builder of the Intent that opens the picker screen (ui.activity.PlacePickerActivity), which
// answers with the picked Place under "extra_place".
package com.rtchagas.pingplacepicker;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.rtchagas.pingplacepicker.ui.activity.PlacePickerActivity;

public final class PingPlacePicker {
    public static final String EXTRA_PLACE = "extra_place";

    private PingPlacePicker() {
    }

    public static final class IntentBuilder {
        private String androidApiKey;
        private String mapsApiKey;

        public IntentBuilder setAndroidApiKey(String key) {
            androidApiKey = key;
            return this;
        }

        public IntentBuilder setMapsApiKey(String key) {
            mapsApiKey = key;
            return this;
        }

        /** The picker's Intent; the picker needs Google Play services. */
        public Intent build(Activity activity) throws GooglePlayServicesNotAvailableException {
            int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
            if (result != ConnectionResult.SUCCESS) {
                throw new GooglePlayServicesNotAvailableException(result);
            }
            return new Intent(activity, PlacePickerActivity.class)
                    .putExtra(PlacePickerActivity.EXTRA_ANDROID_API_KEY, androidApiKey)
                    .putExtra(PlacePickerActivity.EXTRA_MAPS_API_KEY, mapsApiKey);
        }
    }
}
