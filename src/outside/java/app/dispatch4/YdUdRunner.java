/*
 * Runnable that passes a stored Yd and Ud to ge.h for mode 0 and to he_2$a.b for any other mode.
 */
package app.dispatch4;

import com.ironsource.Ud;
import com.ironsource.Yd;
import com.ironsource.ge;
import com.ironsource.he_2$a;

public final class YdUdRunner implements Runnable {
    public final Yd primary;
    public final Ud secondary;
    public final int mode;

    public YdUdRunner(Yd primary, Ud secondary, int mode) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void run() {
        // Both calls take the same pair in the same order, Yd first and Ud second.
        switch(mode) {
            case 0 -> ge.h(this.primary, this.secondary);
            default -> he_2$a.b(this.primary, this.secondary);
        }
    }
}
