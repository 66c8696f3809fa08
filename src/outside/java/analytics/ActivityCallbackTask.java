/*
 * Carries one Android activity lifecycle event to the listener held by the service core, as a task
 * that runs later. The constructor stores the activity, the owning ServiceHolder and an integer
 * event type. run then reads owner.core.listener, checks it with Preconditions.checkNotNull,
 * converts the activity through ActivityInfo2.fromActivity and calls the listener method picked by
 * the type, passing the inherited extras. The listener is looked up when run executes, not when
 * the task is built.
 */
package analytics;

import android.app.Activity;
import c7.Preconditions;

public final class ActivityCallbackTask extends BaseTask {
    /**
     * Selects the callback in run: 0 started, 1 resumed, 2 paused, 3 stopped, any other value
     * destroyed.
     */
    public final int eventType;
    public final Activity activity;
    /**
     * Kept only to reach core.listener at the time run executes.
     */
    public final ServiceHolder owner;

    public ActivityCallbackTask(ServiceHolder serviceHolder, Activity activity, int type) {
        super(serviceHolder.core, true);
        // Every branch, default included, assigns the same three fields, so eventType is always
        // the type argument unchanged; for example type 0 falls to default, still stores 0, and
        // run maps it to started.
        switch (type) {
            case 1:
                this.activity = activity;
                this.owner = serviceHolder;
                this.eventType = type;
                return;
            case 2:
                this.activity = activity;
                this.owner = serviceHolder;
                this.eventType = type;
                return;
            case 3:
                this.activity = activity;
                this.owner = serviceHolder;
                this.eventType = type;
                return;
            case 4:
                this.activity = activity;
                this.owner = serviceHolder;
                this.eventType = type;
                return;
            default:
                this.activity = activity;
                this.owner = serviceHolder;
                this.eventType = type;
                return;
        }
    }

    @Override
    public final void run() {
        switch (this.eventType) {
            case 0:
                ActivityListener activityListener = this.owner.core.listener;
                Preconditions.checkNotNull(activityListener);
                activityListener.onActivityStartedByScionActivityInfo(ActivityInfo2.fromActivity(this.activity), this.extras);
                return;
            case 1:
                ActivityListener activityListener2 = this.owner.core.listener;
                Preconditions.checkNotNull(activityListener2);
                activityListener2.onActivityResumedByScionActivityInfo(ActivityInfo2.fromActivity(this.activity), this.extras);
                return;
            case 2:
                ActivityListener activityListener3 = this.owner.core.listener;
                Preconditions.checkNotNull(activityListener3);
                activityListener3.onActivityPausedByScionActivityInfo(ActivityInfo2.fromActivity(this.activity), this.extras);
                return;
            case 3:
                ActivityListener activityListener4 = this.owner.core.listener;
                Preconditions.checkNotNull(activityListener4);
                activityListener4.onActivityStoppedByScionActivityInfo(ActivityInfo2.fromActivity(this.activity), this.extras);
                return;
            // Catches every value outside 0 to 3, so an unexpected type such as 7 or -1 is
            // delivered as destroyed.
            default:
                ActivityListener activityListener5 = this.owner.core.listener;
                Preconditions.checkNotNull(activityListener5);
                activityListener5.onActivityDestroyedByScionActivityInfo(ActivityInfo2.fromActivity(this.activity), this.extras);
                return;
        }
    }
}
