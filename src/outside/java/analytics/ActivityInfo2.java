/*
 * Captures an activity as a parcelable value made of an integer id, the class name and the
 * launching intent. fromActivity builds one from a live Activity, equals compares all three
 * fields, and writeToParcel writes them as SafeParcel fields 1 to 3. Reading back goes through
 * CREATOR, an ActivityInfoCreator.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import j$.util.Objects;
import parcel.AbstractSafeParcelable;
import safeparcel.SafeParcelWriter;

public final class ActivityInfo2 extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ActivityInfo2> CREATOR = new ActivityInfoCreator(1);
    public final int taskId;
    public final String className;
    public final Intent intent;

    public ActivityInfo2(int taskId, String className, Intent intent) {
        this.taskId = taskId;
        this.className = className;
        this.intent = intent;
    }

    /**
     * taskId comes from activity.hashCode(), so two snapshots of the same Activity object share an
     * id; getCanonicalName returns null for anonymous or local classes.
     */
    public static ActivityInfo2 fromActivity(Activity activity) {
        return
                new ActivityInfo2(
                        activity.hashCode(),
                        activity.getClass().getCanonicalName(),
                        activity.getIntent());
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityInfo2)) {
            return false;
        }
        ActivityInfo2 other = (ActivityInfo2) o;
        if (this.taskId != other.taskId
                || !Objects.equals(this.className, other.className)
                || !Objects.equals(this.intent, other.intent)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes only taskId, which matches equals, because equal objects always have equal taskId.
     */
    @Override
    public final int hashCode() {
        return this.taskId;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // h marks the object start that finishObjectHeader closes, so every field write must sit
        // between the two calls. Field 1 is written by hand as a header of size 4 followed by the
        // raw int, while fields 2 and 3 use the typed helpers.
        int h = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.taskId);
        SafeParcelWriter.writeString(dest, 2, this.className);
        SafeParcelWriter.writeParcelable(dest, 3, this.intent, flags);
        SafeParcelWriter.finishObjectHeader(dest, h);
    }
}
