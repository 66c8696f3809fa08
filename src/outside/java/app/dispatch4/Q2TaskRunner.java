/*
 * Runnable bound to one Q2 instance that calls e for mode 0, d for mode 1 and f for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.Q2;

public final class Q2TaskRunner implements Runnable {
    public final Q2 target;
    public final int mode;

    public Q2TaskRunner(Q2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> Q2.e(this.target);
            case 1 -> Q2.d(this.target);
            default -> Q2.f(this.target);
        }
    }
}
