// Stand-in for the PING place picker's screen (com.rtchagas.pingplacepicker, not served here,
// nor the maps and places search behind it): the place is typed in, its name, latitude and
// longitude (fields tagged "name", "latitude", "longitude"); "Select" answers RESULT_OK with the
// Place under "extra_place". Back answers RESULT_CANCELED.
package com.rtchagas.pingplacepicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.rtchagas.pingplacepicker.PingPlacePicker;

public class PlacePickerActivity extends Activity {
    public static final String EXTRA_ANDROID_API_KEY = "extra_android_api_key";
    public static final String EXTRA_MAPS_API_KEY = "extra_maps_api_key";

    private EditText name;
    private EditText latitude;
    private EditText longitude;

    /**
     * The API key extras that PingPlacePicker puts in the Intent are never read here, while the
     * library's picker uses them to reach the Maps and Places services.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        name = field(layout, "name", "Place name", InputType.TYPE_CLASS_TEXT);
        int number = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
        latitude = field(layout, "latitude", "Latitude", number);
        longitude = field(layout, "longitude", "Longitude", number);
        Button select = new Button(this);
        select.setTag("select");
        select.setText("Select");
        select.setOnClickListener(v -> select());
        layout.addView(select);
        setContentView(layout);
    }

    private EditText field(LinearLayout layout, String tag, String hint, int inputType) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setInputType(inputType);
        layout.addView(field);
        return field;
    }

    private void select() {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(latitude.getText().toString().trim());
            lng = Double.parseDouble(longitude.getText().toString().trim());
        } catch (NumberFormatException e) {
            latitude.setError("Latitude and longitude are numbers");
            return;
        }
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            latitude.setError("Latitude -90 to 90, longitude -180 to 180");
            return;
        }
        // The library's picker answers with a Place fetched from the Places service; this one
        // carries only the typed name and coordinates.
        Place place = new Place(name.getText().toString(), new LatLng(lat, lng));
        setResult(RESULT_OK, new Intent().putExtra(PingPlacePicker.EXTRA_PLACE, place));
        finish();
    }
}
