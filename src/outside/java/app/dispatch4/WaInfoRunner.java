/*
 * Runnable that passes a stored Wa and LevelPlayAdInfo to Wa.e for mode 0 and to Wa.g for any
 * other mode, with the Wa first in both calls.
 */
package app.dispatch4;

import com.ironsource.Wa;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class WaInfoRunner implements Runnable {
    public final Wa target;
    public final LevelPlayAdInfo info;
    public final int mode;

    public WaInfoRunner(Wa target, LevelPlayAdInfo info, int mode) {
        this.mode = mode;
        this.target = target;
        this.info = info;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> Wa.e(this.target, this.info);
            default -> Wa.g(this.target, this.info);
        }
    }
}
