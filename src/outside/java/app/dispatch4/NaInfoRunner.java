/*
 * Runnable that passes a stored Na and LevelPlayAdInfo to one of four static Na methods chosen by
 * mode.
 */
package app.dispatch4;

import com.ironsource.Na;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class NaInfoRunner implements Runnable {
    public final Na target;
    public final LevelPlayAdInfo info;
    public final int mode;

    public NaInfoRunner(Na target, LevelPlayAdInfo info, int mode) {
        this.mode = mode;
        this.target = target;
        this.info = info;
    }

    @Override
    public final void run() {
        // Modes 0, 1 and 2 map to e, q and o; any other mode calls k, with the Na always first.
        switch(mode) {
            case 0 -> Na.e(this.target, this.info);
            case 1 -> Na.q(this.target, this.info);
            case 2 -> Na.o(this.target, this.info);
            default -> Na.k(this.target, this.info);
        }
    }
}
