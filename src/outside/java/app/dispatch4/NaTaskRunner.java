/*
 * Runnable bound to one Na instance that calls m, p or n for modes 0, 1 and 2, and t for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.Na;

public final class NaTaskRunner implements Runnable {
    public final Na target;
    public final int mode;

    public NaTaskRunner(Na target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> Na.m(this.target);
            case 1 -> Na.p(this.target);
            case 2 -> Na.n(this.target);
            default -> Na.t(this.target);
        }
    }
}
