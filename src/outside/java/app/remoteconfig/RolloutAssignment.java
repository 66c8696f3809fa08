/*
 * Immutable rollout assignment made of four strings and a template version. equals, hashCode and
 * toString cover all five fields, so instances act as values, for example inside the hash set held
 * by RolloutsState.
 */
package app.remoteconfig;

import app.format.FormatUtil;

public final class RolloutAssignment extends AssignmentBase {

    public final String rolloutId;
    public final String variantId;
    public final String parameterKey;
    public final String parameterValue;
    public final long templateVersion;

    public RolloutAssignment(String rolloutId, String variantId, String parameterKey, String parameterValue,
    long templateVersion) {
        this.rolloutId=rolloutId;
        this.variantId=variantId;
        this.parameterKey=parameterKey;
        this.parameterValue=parameterValue;
        this.templateVersion=templateVersion;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any field that is null makes equals and hashCode throw NullPointerException, since they
        // call methods on every string.
        if (o instanceof AssignmentBase) {
            RolloutAssignment that = (RolloutAssignment) (AssignmentBase) o;
            return this.rolloutId.equals(that.rolloutId)
                    && this.variantId.equals(that.variantId)
                    && this.parameterKey.equals(that.parameterKey)
                    && this.parameterValue.equals(that.parameterValue)
                    && this.templateVersion == that.templateVersion;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h = 1;
        // Each field is mixed in by multiplying by 1000003 and then XOR-ing its hash, so field
        // order changes the result.
        h *= 1000003;
        h ^= this.rolloutId.hashCode();
        h *= 1000003;
        h ^= this.variantId.hashCode();
        h *= 1000003;
        h ^= this.parameterKey.hashCode();
        h *= 1000003;
        h ^= this.parameterValue.hashCode();
        h *= 1000003;
        // The long is folded into an int by XOR-ing its high and low halves: for version (1 << 32)
        // | 5 this gives 1 ^ 5 = 4.
        h ^= (int) ((this.templateVersion >>> 32) ^ this.templateVersion);
        return h;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("RolloutAssignment{rolloutId=").append(rolloutId)
                .append(", variantId=").append(variantId)
                .append(", parameterKey=").append(parameterKey)
                .append(", parameterValue=").append(parameterValue)
                .append(", templateVersion=");
        // The version and the closing brace are passed with the builder to
        // FormatUtil.appendAndBuild, which returns the final string.
        return FormatUtil.appendAndBuild(templateVersion, "}", builder);
    }
}
