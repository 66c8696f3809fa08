// Stand-in for the Google Maps SDK's Circle (play-services-maps is not served here): a circle
// drawn on the map; the app only adds it.
package com.google.android.gms.maps.model;

public final class Circle {
}
