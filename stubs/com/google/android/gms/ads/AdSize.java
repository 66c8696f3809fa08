// Stand-in for Google Mobile Ads' AdSize (the AdMob SDK is not served here): the banner size.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
