/*
 * Runnable bound to one Lf instance that calls Lf.c on it for mode 0 and Lf.f for any other mode.
 */
package app.dispatch4;

import com.ironsource.Lf;

public final class LfTaskRunner implements Runnable {
    public final Lf target;
    public final int mode;

    public LfTaskRunner(Lf target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> Lf.c(this.target);
            default -> Lf.f(this.target);
        }
    }
}
