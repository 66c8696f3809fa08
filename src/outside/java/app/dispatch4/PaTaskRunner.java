/*
 * Runnable bound to one pa_2 instance that calls l for mode 0, i for mode 1 and p for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.pa_2;

public final class PaTaskRunner implements Runnable {
    public final pa_2 target;
    public final int mode;

    public PaTaskRunner(pa_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> pa_2.l(this.target);
            case 1 -> pa_2.i(this.target);
            default -> pa_2.p(this.target);
        }
    }
}
