/*
 * Runnable that carries a boolean plus two objects and calls either pa_2.r or v_2.r_2.b with them;
 * each constructor fixes the mode and the types it stores.
 */
package app.dispatch4;

import com.ironsource.pa_2;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class RewardedRunner implements Runnable {
    public final Object target;
    public final boolean flag;
    public final Object extra;
    public final int mode;

    /**
     * Mode 0: info is stored in target and the pa_2 parameter named target is stored in extra; run
     * casts them back in that layout and passes the flag first.
     */
    public RewardedRunner(boolean flag, LevelPlayAdInfo info, pa_2 target) {
        this.mode = 0;
        this.flag = flag;
        this.target = info;
        this.extra = target;
    }

    /**
     * Mode 1: target holds a v_2.r_2 and extra a String, and run passes them to r_2.b with the
     * flag between them.
     */
    public RewardedRunner(com.ironsource.sdk.controller.v_2.r_2 target, boolean flag, String extra) {
        this.mode = 1;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> {
                LevelPlayAdInfo info = (LevelPlayAdInfo)this.target;
                pa_2 target = (pa_2)this.extra;
                pa_2.r(this.flag, info, target);
            }
            default -> {
                com.ironsource.sdk.controller.v_2.r_2 target = (com.ironsource.sdk.controller.v_2.r_2)this.target;
                String extra = (String)this.extra;
                com.ironsource.sdk.controller.v_2.r_2.b(target, this.flag, extra);
            }
        }
    }
}
