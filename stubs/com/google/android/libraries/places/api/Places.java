// Stand-in for the Google Places SDK's entry point (not served here): remembers the key and
// locale it was initialised with; it reaches no server.
package com.google.android.libraries.places.api;

import android.content.Context;

import java.util.Locale;

public final class Places {
    private static String apiKey;
    private static Locale locale;

    private Places() {
    }

    public static synchronized void initialize(Context context, String key, Locale placesLocale) {
        apiKey = key;
        locale = placesLocale;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
