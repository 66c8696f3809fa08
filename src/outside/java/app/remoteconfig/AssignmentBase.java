/*
 * Shared base of rollout assignments whose static initializer registers the
 * RolloutAssignmentEncoder singleton for both this type and RolloutAssignment.
 */
package app.remoteconfig;

import app.encoding.EncoderRegistry;

public abstract class AssignmentBase {

    public static final int defaultVersion;

    static {
        // This block runs once, when the class is first initialized, for example before the first
        // RolloutAssignment is constructed.
        defaultVersion = 0;
        EncoderRegistry registry = new EncoderRegistry();
        Class<AssignmentBase> type = AssignmentBase.class;
        RolloutAssignmentEncoder encoder = RolloutAssignmentEncoder.INSTANCE;
        registry.register(type, encoder);
        registry.register(RolloutAssignment.class, encoder);
    }
}
