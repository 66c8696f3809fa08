/*
 * Declares the hooks a lifecycle-bound component implements: start, stop, a pending-work query and
 * a diagnostic dump.
 */
package app.connection;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public interface LifecycleCallbacks {
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    public boolean hasPendingWork();

    public void onStart();

    public void onStop();
}
