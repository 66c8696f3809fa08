/*
 * Runnable bound to one Ud instance that calls ge.j on it for mode 0 and ge$b.c for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.Ud;
import com.ironsource.ge;
import com.ironsource.ge$b;

public final class UdTaskRunner implements Runnable {
    public final Ud target;
    public final int mode;

    public UdTaskRunner(Ud target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> ge.j(this.target);
            default -> ge$b.c(this.target);
        }
    }
}
