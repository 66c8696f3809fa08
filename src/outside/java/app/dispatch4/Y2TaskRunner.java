/*
 * Runnable bound to one y2_2 instance that calls one of five static y2_2 methods on it, chosen by
 * mode.
 */
package app.dispatch4;

import com.ironsource.y2_2;

public final class Y2TaskRunner implements Runnable {
    public final y2_2 target;
    public final int mode;

    public Y2TaskRunner(y2_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 call L, N, O and J; any other value calls I.
        switch(mode) {
            case 0 -> y2_2.L(this.target);
            case 1 -> y2_2.N(this.target);
            case 2 -> y2_2.O(this.target);
            case 3 -> y2_2.J(this.target);
            default -> y2_2.I(this.target);
        }
    }
}
