/*
 * Runnable bound to one z_2 instance that calls h for mode 0, i for mode 1 and e for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.z_2;

public final class ZTaskRunner implements Runnable {
    public final z_2 target;
    public final int mode;

    public ZTaskRunner(z_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> z_2.h(this.target);
            case 1 -> z_2.i(this.target);
            default -> z_2.e(this.target);
        }
    }
}
