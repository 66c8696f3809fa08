/*
 * Runnable that chooses between two static actions by the mode fixed at construction, so one class
 * can serve several callers.
 */
package app.dispatch4;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.ironsource.ge;

public final class AlarmReceiverRunner implements Runnable {
    public final int mode;

    public AlarmReceiverRunner(int mode) {
        this.mode = mode;
    }

    @Override
    public final void run() {
        // Only 0 is matched; 1, -1 or any other value falls to the default branch.
        switch(mode) {
            case 0 -> ge.g();
            default -> {
                // Only reads the static field; nothing else is done here.
                final int i = AlarmManagerSchedulerBroadcastReceiver.a;
            }
        }
    }
}
