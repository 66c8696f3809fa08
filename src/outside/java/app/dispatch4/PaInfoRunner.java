/*
 * Runnable that passes a stored LevelPlayAdInfo and pa_2 target, info first, to one of five static
 * pa_2 methods chosen by mode.
 */
package app.dispatch4;

import com.ironsource.pa_2;
import com.unity3d.mediation.LevelPlayAdInfo;

public final class PaInfoRunner implements Runnable {
    public final LevelPlayAdInfo info;
    public final pa_2 target;
    public final int mode;

    public PaInfoRunner(LevelPlayAdInfo info, pa_2 target, int mode) {
        this.mode = mode;
        this.info = info;
        this.target = target;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 call g, o, q and n; all others call f.
        switch (mode) {
            case 0 -> pa_2.g(this.info, this.target);
            case 1 -> pa_2.o(this.info, this.target);
            case 2 -> pa_2.q(this.info, this.target);
            case 3 -> pa_2.n(this.info, this.target);
            default -> pa_2.f(this.info, this.target);
        }
    }
}
