/*
 * Runnable that delivers a stored LevelPlayAdError, with the Na target, to one of four static Na
 * methods chosen by mode.
 */
package app.dispatch4;

import com.ironsource.Na;
import com.unity3d.mediation.LevelPlayAdError;

public final class LevelPlayErrorRunner implements Runnable {
    public final LevelPlayAdError error;
    public final Na target;
    public final int mode;

    public LevelPlayErrorRunner(Na target, LevelPlayAdError error) {
        // The two-argument constructor fixes mode 3, which lands in the default branch, so callers
        // that give no mode get Na.s.
        this.mode = 3;
        this.error = error;
        this.target = target;
    }

    public LevelPlayErrorRunner(Na target, LevelPlayAdError error, int mode) {
        this.mode = mode;
        this.target = target;
        this.error = error;
    }

    @Override
    public final void run() {
        // Modes 0, 1 and 2 call r, j and i; the target always comes before the error.
        switch(mode) {
            case 0 -> Na.r(this.target, this.error);
            case 1 -> Na.j(this.target, this.error);
            case 2 -> Na.i(this.target, this.error);
            default -> {
                LevelPlayAdError error = this.error;
                Na.s(this.target, error);
            }
        }
    }
}
