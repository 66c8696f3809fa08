/*
 * Packages one deferred call as a Runnable: the integer kind picks a branch in run(), which casts
 * the untyped target and argument to the types that branch expects and passes them to a static
 * helper or an instance method. Building the task captures everything the call needs, so it can be
 * posted to an executor or handler and run later on that thread. Two branches do their own work
 * inline: one stores an outcome in a one-shot slot and the other appends to a pending list, and
 * both take the receiver's monitor for the state they touch. A target or argument of the wrong
 * runtime type fails with ClassCastException only when run() executes, not at construction.
 */
package ads.dispatch;

import android.content.Context;

import com.ironsource.B9;
import com.ironsource.Df;
import com.ironsource.E9;
import com.ironsource.La;
import com.ironsource.Na;
import com.ironsource.Oc;
import com.ironsource.Sd;
import com.ironsource.Ud;
import com.ironsource.Wa;
import com.ironsource.Ya;
import com.ironsource.Yd;
import com.ironsource.cb_2;
import com.ironsource.d3_2;
import com.ironsource.f3_2;
import com.ironsource.gb_2;
import com.ironsource.ge$b;
import com.ironsource.he_2;
import com.ironsource.i6_2;
import com.ironsource.l6_2;
import com.ironsource.l9_2;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.n6_2;
import com.ironsource.n9_2;
import com.ironsource.p9_2;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ironsourceads.InitListener;
import com.unity3d.ironsourceads.banner.BannerAdView;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import com.unity3d.services.ads.operation.show.ShowOperationState;

import app.cache.ResultCallback;

import app.dispatch3.Event;

import coroutines.CancellableContinuation;

import providers.Outcome;
import providers.OutcomeSink;

import loading.LoadResult;

import deferred.PendingValue;
import deferred.ValueSlot;

import java.util.Map;

import kotlin.Unit;

public final class DispatchTask implements Runnable {
    /**
     * Selects the branch in run(); the values 0 to 28 each have their own case, and every other
     * value, negative ones included, reaches the default branch.
     */
    public final int kind;
    /**
     * Receiver of the call for most kinds; for kinds 18, 19 and the default branch the roles swap,
     * so this holds the error or banner view while argument holds the receiver.
     */
    public final Object target;
    public final Object argument;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Holding the entry's monitor makes the null check on values and the following add one step,
     * so another block synchronized on the same entry cannot switch lists between them; while
     * values is null the Outcome itself is queued, otherwise only the value from its get() is
     * stored.
     */
    private final void enqueueResult() {
        PendingValue entry = (PendingValue) this.target;
        Outcome outcome = (Outcome) this.argument;
        synchronized (entry) {
            if (entry.values == null) {
                entry.outcomes.add(outcome);
            } else {
                entry.values.add(outcome.get());
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UnityAdsImplementation.a((IUnityAdsLoadListener) this.target, (String) this.argument);
                return;
            case 1:
                ((CancellableContinuation) this.target).resumeOn((Event) this.argument, Unit.INSTANCE);
                return;
            case 2:
                BiddingBaseManager.a((BiddingBaseManager) this.target, (BiddingSignals) this.argument);
                return;
            case 3:
                BiddingBaseManager.b((BiddingBaseManager) this.target, (String) this.argument);
                return;
            case 4:
                ShowOperationState.b((ShowOperationState) this.target, (String) this.argument);
                return;
            case 5:
                ShowOperationState.d((ShowOperationState) this.target, (UnityAds.UnityAdsShowCompletionState) this.argument);
                return;
            case 6:
                ((ResultCallback) this.target).onResult((LoadResult) this.argument);
                return;
            case 7: {
                ValueSlot slot = (ValueSlot) this.target;
                Outcome outcome = (Outcome) this.argument;
                // A slot accepts one outcome: once provided, outcome no longer equals UNSET and a
                // second call throws before touching the sink.
                if (slot.outcome != ValueSlot.UNSET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                OutcomeSink sink;
                // The sink is taken and cleared in the same locked step that stores the outcome,
                // and deliver runs after the lock is released, so the sink's code does not execute
                // while the slot's monitor is held.
                synchronized (slot) {
                    sink = slot.sink;
                    slot.sink = null;
                    slot.outcome = outcome;
                }
                sink.deliver(outcome);
                return;
            }
            case 8:
                enqueueResult();
                return;
            case 9:
                Df.j((Df) this.target, (Oc[]) this.argument);
                return;
            case 10:
                E9.b((Ud) this.target, (InitListener) this.argument);
                return;
            case 11:
                Na.u((Na) this.target, (LevelPlayReward) this.argument);
                return;
            case 12:
                Wa.j((Wa) this.target, (String) this.argument);
                return;
            case 13:
                Wa.k((Wa) this.target, (Ya) this.argument);
                return;
            case 14:
                Wa.f((Wa) this.target, (LevelPlayAdError) this.argument);
                return;
            case 15:
                cb_2.e((LevelPlayInitListener) this.target, (La) this.argument);
                return;
            case 16:
                cb_2.b((Ud) this.target, (LevelPlayInitListener) this.argument);
                return;
            case 17:
                d3_2.b((d3_2) this.target, (IronSourceError) this.argument);
                return;
            case 18:
                f3_2.b((IronSourceError) this.target, (f3_2) this.argument);
                return;
            case 19:
                f3_2.c((BannerAdView) this.target, (f3_2) this.argument);
                return;
            case 20:
                gb_2.a((gb_2) this.target, (String) this.argument);
                return;
            case 21:
                ge$b.d((Context) this.target, (Sd) this.argument);
                return;
            case 22:
                he_2.g((Yd) this.target, (IronSourceError) this.argument);
                return;
            case 23:
                i6_2.N((i6_2) this.target, (Map) this.argument);
                return;
            case 24:
                l6_2.b((l6_2) this.target, (LevelPlayAdInfo) this.argument);
                return;
            case 25:
                l9_2.b((l9_2) this.target, (IronSourceError) this.argument);
                return;
            case 26:
                n6_2.b((n6_2) this.target, (LevelPlayAdInfo) this.argument);
                return;
            case 27:
                n9_2.b((n9_2) this.target, (IronSourceError) this.argument);
                return;
            case 28:
                n9_2.c((n9_2) this.target, (B9) this.argument);
                return;
            default:
                p9_2.b((IronSourceError) this.target, (p9_2) this.argument);
        }
    }
}
