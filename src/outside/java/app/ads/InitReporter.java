/*
 * Static helpers that pass initialization success or failure on to an ironSource network listener.
 */
package app.ads;

import com.ironsource.mediationsdk.adunit.adapter.listener.NetworkInitializationListener;

import java.util.Map;

public abstract class InitReporter {

    public static void reportInitSuccess(NetworkInitializationListener listener, Map data) {
        listener.onInitSuccess();
    }

    /**
     * Only the error code and message reach the listener; the map does not.
     */
    public static void reportInitFailed(NetworkInitializationListener listener, int errCode, String errMsg, Map data) {
        listener.onInitFailed(errCode, errMsg);
    }
}
