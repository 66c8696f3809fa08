/*
 * Callback for l_2.a_2 that forwards the f_2.a_2 value it receives, with the stored Cb and target,
 * to a static Cb method; mode decides both the method and the type the target must have.
 */
package app.dispatch4;

import android.app.Activity;

import com.ironsource.B8;
import com.ironsource.Cb;

public final class CbDialogHandler implements com.ironsource.sdk.controller.l_2.a_2 {
    public final Object target;
    public final Cb cb;
    public final int mode;

    public CbDialogHandler(Cb cb, Object target, int mode) {
        this.mode = mode;
        this.cb = cb;
        this.target = target;
    }

    @Override
    public final void a(com.ironsource.sdk.controller.f_2.a_2 a2) {
        // The cast depends on mode: mode 0 needs target to be a B8 and any other mode an Activity,
        // otherwise a ClassCastException is thrown when the callback fires.
        switch(mode) {
            case 0 -> {
                B8 b8 = (B8)this.target;
                Cb.e(this.cb, b8, a2);
            }
            default -> {
                Activity activity = (Activity)this.target;
                Cb.d(this.cb, activity, a2);
            }
        }
    }
}
