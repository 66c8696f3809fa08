/*
 * Runnable that holds a test-suite activity and a banner view and, when run, passes both to one of
 * two static pf_2 methods chosen by mode.
 */
package app.dispatch4;

import com.ironsource.mediationsdk.testSuite.TestSuiteActivity;
import com.ironsource.pf_2;
import com.unity3d.mediation.banner.LevelPlayBannerAdView;

public final class BannerRunner implements Runnable {
    public final TestSuiteActivity activity;
    public final LevelPlayBannerAdView view;
    public final int mode;

    public BannerRunner(TestSuiteActivity activity, LevelPlayBannerAdView view, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // Mode 0 calls pf_2.c; any other mode calls pf_2.d with the same two arguments in the same
        // order.
        switch(mode) {
            case 0 -> pf_2.c(this.activity, this.view);
            default -> pf_2.d(this.activity, this.view);
        }
    }
}
