/*
 * Runnable bound to one Df instance that calls Df.i on it for mode 0 and Df.f for any other mode.
 */
package app.dispatch4;

import com.ironsource.Df;

public final class DfTaskRunner implements Runnable {
    public final Df target;
    public final int mode;

    public DfTaskRunner(Df target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> Df.i(this.target);
            default -> Df.f(this.target);
        }
    }
}
