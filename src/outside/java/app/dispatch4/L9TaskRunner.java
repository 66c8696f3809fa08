/*
 * Runnable bound to one l9_2 instance that, when run, calls one of four static l9_2 methods on it.
 */
package app.dispatch4;

import com.ironsource.l9_2;

public final class L9TaskRunner implements Runnable {
    public final l9_2 target;
    public final int mode;

    public L9TaskRunner(l9_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Modes 0, 1 and 2 call g, e and h; everything else calls f.
        switch(mode) {
            case 0 -> l9_2.g(this.target);
            case 1 -> l9_2.e(this.target);
            case 2 -> l9_2.h(this.target);
            default -> l9_2.f(this.target);
        }
    }
}
