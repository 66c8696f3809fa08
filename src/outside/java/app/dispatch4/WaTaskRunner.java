/*
 * Runnable bound to one Wa instance that calls Wa.i on it for mode 0 and Wa.h for any other mode.
 */
package app.dispatch4;

import com.ironsource.Wa;

public final class WaTaskRunner implements Runnable {
    public final Wa target;
    public final int mode;

    public WaTaskRunner(Wa target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> Wa.i(this.target);
            default -> Wa.h(this.target);
        }
    }
}
