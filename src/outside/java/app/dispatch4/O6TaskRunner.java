/*
 * Runnable bound to one o6_2 instance that calls e for mode 0, f for mode 1 and d for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.o6_2;

public final class O6TaskRunner implements Runnable {
    public final o6_2 target;
    public final int mode;

    public O6TaskRunner(o6_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> o6_2.e(this.target);
            case 1 -> o6_2.f(this.target);
            default -> o6_2.d(this.target);
        }
    }
}
