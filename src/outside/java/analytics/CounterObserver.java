/*
 * Counts content changes: each onChange call, whatever its flag, increments the shared
 * ObserverState.changeCount.
 */
package analytics;

import android.database.ContentObserver;
import android.os.Handler;

public final class CounterObserver extends ContentObserver {
    public CounterObserver(Handler handler) {
        super(handler);
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean z) {
        ObserverState.changeCount.incrementAndGet();
    }
}
