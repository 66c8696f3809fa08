/*
 * Runnable bound to one va_2 instance that calls va_2.f on it for mode 0 and va_2.e for any other
 * mode.
 */
package app.dispatch4;

import com.ironsource.va_2;

public final class VaTaskRunner implements Runnable {
    public final va_2 target;
    public final int mode;

    public VaTaskRunner(va_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(mode) {
            case 0 -> va_2.f(this.target);
            default -> va_2.e(this.target);
        }
    }
}
