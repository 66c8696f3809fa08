/*
 * Callback for l_2.a_2 that forwards each received f_2.a_2 value, with the stored target, to one
 * of three static methods chosen by mode.
 */
package app.dispatch4;

import com.ironsource.Cb;

public final class ControllerStateHandler implements com.ironsource.sdk.controller.l_2.a_2 {
    public final Object target;
    public final int mode;

    public ControllerStateHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void a(com.ironsource.sdk.controller.f_2.a_2 a2) {
        // Modes 0 and 1 both cast target to Cb but call different methods; every other mode needs
        // an e_2.
        switch(mode) {
            case 0 -> Cb.f((Cb)this.target, a2);
            case 1 -> Cb.c((Cb)this.target, a2);
            default -> com.ironsource.sdk.controller.e_2.a((com.ironsource.sdk.controller.e_2)this.target, a2);
        }
    }
}
