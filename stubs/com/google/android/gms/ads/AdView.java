// Stand-in for Google Mobile Ads' AdView (the AdMob SDK is not served here). No ad network is
// reached, so a load never fills the view: it stays empty and hidden.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /** No ad loads, so the size goes unused. */
    public void setAdSize(AdSize adSize) {
    }

    /** Loads no ad: the view stays empty and hidden. */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            throw new IllegalStateException("The ad view has been destroyed");
        }
        removeAllViews();
        setVisibility(GONE);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
