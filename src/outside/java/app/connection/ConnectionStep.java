/*
 * A StateStep with two kinds. Kind 0 fails the connecting state of a ConnectionRunnable with the
 * stored result. Kind 1 applies a sign-in response to a ConnectingState. On success it stores the
 * account accessor and flags, then advances, unless the account resolution failed, which fails the
 * state. An unresolvable failure during optional sign-in clears sign-in and advances instead of
 * failing.
 */
package app.connection;

import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import app.common.ParcelableValue;
import app.internal.AccountAccessor;
import app.internal.AccountAccessorProxy;
import app.internal.AccountResolution;
import app.signin.SignInResponse;
import c7.g0_2;

public final class ConnectionStep extends StateStep {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ConnectionStep(ConnectionRunnable conn, ClientState labeled, ParcelableValue status) {
        super(labeled);
        this.kind = 0;
        target = conn;
        argument = status;
    }

    /**
     * For kind 1 the response becomes the target and parent becomes the argument.
     * SignInResponseHandler passes the same state as both conn and parent.
     */
    public ConnectionStep(ConnectingState conn, ConnectingState parent, SignInResponse response) {
        super(conn);
        this.kind = 1;
        target = response;
        argument = parent;
    }

    @Override
    public final void execute() {
        int n = kind;
        Object target = this.target;
        Object argument = this.argument;
        switch(n) {
            case 0:
                ((ConnectionRunnable) target).connecting.fail((ParcelableValue) argument);
                return;
            default:
                ConnectingState state = (ConnectingState) argument;
                SignInResponse response = (SignInResponse) target;
                // The response is ignored unless the state reports stage 0.
                if (!state.isStage(0)) return;
                ParcelableValue signInResult = response.result;
                if (signInResult.isSuccess()) {
                    AccountAccessor accessor;
                    AccountResolution resolution = response.accountResolution;
                    g0_2.i(resolution);
                    ParcelableValue resolutionResult = resolution.result;
                    if (!resolutionResult.isSuccess()) {
                        // A sign-in success combined with a failed account resolution is logged
                        // through Log.wtf and fails the state with the resolution's result.
                        Log.wtf("GACConnecting", "Sign-in succeeded with resolve account failure: ".concat(String.valueOf(resolutionResult)), new Exception());
                        state.fail(resolutionResult);
                        return;
                    }
                    state.signedIn = true;
                    IBinder binder = resolution.accountAccessorBinder;
                    if (binder == null) {
                        accessor = null;
                    } else {
                        // queryLocalInterface returns the AccountAccessor directly when the binder
                        // lives in this process. Otherwise calls go through a proxy for the named
                        // interface.
                        IInterface iInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                        accessor = iInterface instanceof AccountAccessor ? (AccountAccessor) iInterface : new AccountAccessorProxy(binder, "com.google.android.gms.common.internal.IAccountAccessor", 1);
                    }
                    g0_2.i(accessor);
                    state.accountAccessor = accessor;
                    state.saveDefaultAccount = resolution.saveDefaultAccount;
                    state.fromCrossClientAuth = resolution.fromCrossClientAuth;
                    state.advance();
                    return;
                }
                // Only an optional sign-in with no resolution is dropped. A failure that has a
                // resolution still fails the state.
                if (state.optionalSignIn && !signInResult.hasResolution()) {
                    state.clearSignIn();
                    state.advance();
                    return;
                }
                state.fail(signInResult);
                return;
        }
    }
}
