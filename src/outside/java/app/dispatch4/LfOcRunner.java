/*
 * Runnable that passes a stored Lf and Oc pair to Lf.d when mode is 0 and to Lf.e for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.Lf;
import com.ironsource.Oc;

public final class LfOcRunner implements Runnable {
    public final Lf target;
    public final Oc extra;
    public final int mode;

    public LfOcRunner(Lf target, Oc extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> Lf.d(this.target, this.extra);
            default -> Lf.e(this.target, this.extra);
        }
    }
}
