/*
 * Runnable that passes an Sd and a Yd, in that order, to one of three static methods on ge, he_2
 * or he_2$a, chosen by mode.
 */
package app.dispatch4;

import com.ironsource.Sd;
import com.ironsource.Yd;
import com.ironsource.ge;
import com.ironsource.he_2;
import com.ironsource.he_2$a;

public final class SdYdRunner implements Runnable {
    public final Sd source;
    public final Yd target;
    public final int mode;

    /**
     * The two-argument constructor fixes mode 2, which falls to the default branch and calls
     * he_2$a.c.
     */
    public SdYdRunner(Sd source, Yd target) {
        this.mode = 2;
        this.source = source;
        this.target = target;
    }

    /**
     * This constructor takes Yd before Sd, the reverse of the other one, but run passes the Sd
     * first in every branch.
     */
    public SdYdRunner(Yd target, Sd source, int mode) {
        this.mode = mode;
        this.target = target;
        this.source = source;
    }

    @Override
    public final void run() {
        Sd adapter;
        Yd listener;
        switch(mode) {
            case 0 -> {
                adapter = this.source;
                listener = this.target;
                ge.i(adapter, listener);
            }
            case 1 -> {
                adapter = this.source;
                listener = this.target;
                he_2.f(adapter, listener);
            }
            default -> he_2$a.c(this.source, this.target);
        }
    }
}
