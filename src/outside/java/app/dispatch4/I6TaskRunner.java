/*
 * Runnable bound to one i6_2 instance that calls one of five static i6_2 methods on it, chosen by
 * mode.
 */
package app.dispatch4;

import com.ironsource.i6_2;

public final class I6TaskRunner implements Runnable {
    public final i6_2 target;
    public final int mode;

    public I6TaskRunner(i6_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Modes 0 to 3 each have their own call; any other value runs O.
        switch(mode) {
            case 0 -> i6_2.L(this.target);
            case 1 -> i6_2.K(this.target);
            case 2 -> i6_2.M(this.target);
            case 3 -> i6_2.J(this.target);
            default -> i6_2.O(this.target);
        }
    }
}
