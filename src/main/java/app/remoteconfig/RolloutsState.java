/*
 * Value holder for a set of rollout assignments, compared by set contents, so two states built
 * from equal sets are equal and hash alike.
 */
package app.remoteconfig;

import java.util.HashSet;

public final class RolloutsState {

    public final HashSet rolloutAssignments;

    public RolloutsState(HashSet rolloutAssignments) {
        this.rolloutAssignments=rolloutAssignments;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RolloutsState) {
            RolloutsState that = (RolloutsState) o;
            return this.rolloutAssignments.equals(that.rolloutAssignments);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The hash is (1 * 1000003) XOR the set's hash, so equal sets give equal hashes, as equals
        // requires.
        int h = 1;
        h *= 1000003;
        h ^= this.rolloutAssignments.hashCode();
        return h;
    }

    @Override
    public final String toString() {
        return "RolloutsState{"
                + "rolloutAssignments=" + rolloutAssignments
                + "}";
    }
}
