/*
 * Runnable that calls pa_2.k with the stored pa_2 and k7_2 for mode 0, and pa_2.h with the same
 * pair for any other mode.
 */
package app.dispatch4;

import com.ironsource.k7_2;
import com.ironsource.pa_2;

public final class PaKRunner implements Runnable {
    public final k7_2 k7;
    public final pa_2 pa;
    public final int mode;

    public PaKRunner(pa_2 pa, k7_2 k7, int mode) {
        this.mode = mode;
        this.pa = pa;
        this.k7 = k7;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> pa_2.k(this.pa, this.k7);
            default -> pa_2.h(this.pa, this.k7);
        }
    }
}
