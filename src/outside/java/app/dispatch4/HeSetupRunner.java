/*
 * Runnable that captures a Context, an ae_2 and a Yd listener and, when run, passes all three to a
 * static he_2 method picked by mode.
 */
package app.dispatch4;

import android.content.Context;

import com.ironsource.Yd;
import com.ironsource.ae_2;
import com.ironsource.he_2;

public final class HeSetupRunner implements Runnable {
    public final int mode;
    public final Context context;
    public final ae_2 config;
    public final Yd listener;

    public HeSetupRunner(Context context, ae_2 config, Yd listener, int mode) {
        this.mode = mode;
        this.context = context;
        this.config = config;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Context context;
        ae_2 config;
        Yd listener;
        // Both branches copy the same three fields and pass them in the same order; they differ
        // only in the call, with mode 0 using he_2.j and every other mode he_2.e.
        switch(mode) {
            case 0 -> {
                context = this.context;
                config = this.config;
                listener = this.listener;
                he_2.j(context, config, listener);
            }
            default -> {
                context = this.context;
                config = this.config;
                listener = this.listener;
                he_2.e(context, config, listener);
            }
        }
    }
}
