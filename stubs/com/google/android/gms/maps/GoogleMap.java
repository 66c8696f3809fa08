// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps is not served here): a map
// with no tiles that keeps what is put on it (markers, circles) and where its camera looks. It
// counts as loaded once its view has been laid out; a load callback set after that runs at once
// (posted to the main thread).
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LatLng cameraTarget;
    private boolean loaded;
    private OnMapLoadedCallback onMapLoadedCallback;

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }

    public void clear() {
        markers.clear();
        circles.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle();
        circles.add(circle);
        return circle;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        onMapLoadedCallback = callback;
        if (loaded && callback != null) {
            handler.post(this::deliverLoaded);
        }
    }

    void onLoaded() {
        loaded = true;
        deliverLoaded();
    }

    private void deliverLoaded() {
        OnMapLoadedCallback callback = onMapLoadedCallback;
        onMapLoadedCallback = null;
        if (callback != null) {
            callback.onMapLoaded();
        }
    }
}
