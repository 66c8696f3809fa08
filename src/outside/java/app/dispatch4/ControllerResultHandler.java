/*
 * Callback for l_2.b_2 that hands each received wb_2 result, with the stored target, to a static
 * method on either Cb or e_2, depending on mode.
 */
package app.dispatch4;

import com.ironsource.Cb;
import com.ironsource.wb_2;

public final class ControllerResultHandler implements com.ironsource.sdk.controller.l_2.b_2 {
    public final Object target;
    public final int mode;

    public ControllerResultHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void a(wb_2 wb) {
        // Target must match the mode: a Cb for mode 0 and an e_2 otherwise.
        switch(mode) {
            case 0 -> Cb.g((Cb)this.target, wb);
            default -> com.ironsource.sdk.controller.e_2.c((com.ironsource.sdk.controller.e_2)this.target, wb);
        }
    }
}
