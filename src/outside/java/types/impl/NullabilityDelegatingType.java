/*
 * Wraps a SimpleType from the Kotlin reflection library and overrides two members according to a
 * fixed variant. I0 answers false for variant 0 and true for any other variant. S0 rebuilds the
 * wrapper around a new delegate and keeps the variant.
 */
package types.impl;

import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleType;
import kotlin.reflect.jvm.internal.impl.types.DelegatingSimpleTypeImpl;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;

public final class NullabilityDelegatingType extends DelegatingSimpleTypeImpl {
    public final int variant;

    public NullabilityDelegatingType(SimpleType type, int variant) {
        super(type);
        this.variant = variant;
    }

    @Override
    public boolean I0() {
        switch (this.variant) {
            case 0:
                return false;
            default:
                return true;
        }
    }

    // Wraps the new delegate in a copy of the same variant.
    @Override
    public DelegatingSimpleType S0(SimpleType simpleType) {
        switch (this.variant) {
            case 0:
                return new NullabilityDelegatingType(simpleType, 0);
            default:
                // Any non-zero variant becomes 1 in the copy; since I0 treats every non-zero
                // variant alike, behaviour is unchanged.
                return new NullabilityDelegatingType(simpleType, 1);
        }
    }
}
