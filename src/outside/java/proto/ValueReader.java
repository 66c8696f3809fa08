/*
 * Read-side contract. Primitive reads take a ValueInput and a field number, while string, int,
 * long and object reads take a SerialDescriptor and a field number. readValue and readObject also
 * receive a ValueConverter and a fallback object. readNested yields a ValueDescriptor2, linking
 * the two interfaces both ways.
 */
package proto;

import descriptor.SerialDescriptor;

import input.ValueInput;

import converter.ValueConverter;

import ads.util.SharedHelpers;

public interface ValueReader {
    Object readValue(SerialDescriptor descriptor, int fieldNumber, ValueConverter converter, Object defaultValue);

    ValueDescriptor2 readNested(ValueInput input, int fieldNumber);

    boolean readBoolean(ValueInput input, int fieldNumber);

    char readChar(ValueInput input, int fieldNumber);

    byte readByte(ValueInput input, int fieldNumber);

    short readShort(ValueInput input, int fieldNumber);

    int countElements(SerialDescriptor descriptor);

    float readFloat(ValueInput input, int fieldNumber);

    double readDouble(ValueInput input, int fieldNumber);

    SharedHelpers getTypeTable();

    void clearSlot(SerialDescriptor descriptor);

    String readString(SerialDescriptor descriptor, int fieldNumber);

    Object readObject(SerialDescriptor descriptor, int fieldNumber, ValueConverter converter, Object defaultValue);

    int readInt(SerialDescriptor descriptor, int fieldNumber);

    long readLong(SerialDescriptor descriptor, int fieldNumber);
}
