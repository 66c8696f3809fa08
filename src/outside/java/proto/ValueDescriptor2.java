/*
 * Describes a value through metadata getters. resolve produces the value with a ValueConverter,
 * withOwner rebinds it to a SerialDescriptor, and getReader supplies a ValueReader.
 */
package proto;

import descriptor.SerialDescriptor;

import converter.ValueConverter;

public interface ValueDescriptor2 {
    boolean isPacked();

    short getCode();

    byte getTag();

    int getCount();

    char getSeparator();

    boolean hasDefault();

    long getStamp();

    Object resolve(ValueConverter resolver);

    ValueDescriptor2 withOwner(SerialDescriptor owner);

    String getName();

    int getFlagCount(SerialDescriptor descriptor);

    ValueReader getReader(SerialDescriptor descriptor);

    float getScale();

    double getRatio();
}
