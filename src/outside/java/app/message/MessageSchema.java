/*
 * Acts as a schema whose only message state is the unknown-field set. Equality, hashing and
 * serialized size all read GeneratedMessage.unknownFields, and merging is handed to
 * SchemaUtil.mergeInto. isInitialized, mergeFrom, makeImmutable and parseFrom end by throwing the
 * exception that HashUtils.unsupported builds. Before that, makeImmutable clears the set's mutable
 * flag and parseFrom gives the message its own set. newInstance gets fresh messages from the
 * stored messageInfo through dynamicMethod.
 */
package app.message;

import app.core2.ParseContext;
import app.util.HashUtils;

public final class MessageSchema implements Schema
{
    public final MessageInfo messageInfo;
    public final ExtensionRegistry extensionRegistry;

    public MessageSchema(ExtensionRegistry extensionRegistry, MessageInfo messageInfo)
    {
        ExtensionRegistry defaultRegistry = DefaultRegistry.EMPTY_REGISTRY;
        this.extensionRegistry = extensionRegistry;
        this.messageInfo = messageInfo;
    }

    @Override
    public final boolean isInitialized(Object protoMsg)
    {
        throw HashUtils.unsupported(protoMsg);
    }

    @Override
    public final void makeImmutable(Object m)
    {
        // The cast throws ClassCastException for any object that is not a GeneratedMessage.
        UnknownFieldSet unknownFields = ((GeneratedMessage)m).unknownFields;
        if (unknownFields.isMutable)
        {
            unknownFields.isMutable = false;
        }

        ExtensionRegistry registry = DefaultRegistry.EMPTY_REGISTRY;
        throw HashUtils.unsupported(m);
    }

    @Override
    public final void mergeFrom(Object message, MessageInfoFactory reader)
    {
        throw HashUtils.unsupported(message);
    }

    @Override
    public final void mergeMessages(Object m, Object other)
    {
        SchemaUtil.mergeInto(m, other);
    }

    @Override
    public final boolean equalsMessage(GeneratedMessage a, GeneratedMessage b)
    {
        return a.unknownFields.equals(b.unknownFields);
    }

    @Override
    public final int computeHash(GeneratedMessage m)
    {
        UnknownFieldSet uk = m.unknownFields;
        return uk.hashCode();
    }

    @Override
    public final void parseFrom(Object protoMsg, byte[] data, int pos, int limit, ParseContext ctx)
    {
        GeneratedMessage msg = (GeneratedMessage)protoMsg;
        // Writing into the shared DEFAULT_INSTANCE set would change every message holding it, so a
        // fresh set is swapped in first.
        if  (msg.unknownFields == UnknownFieldSet.DEFAULT_INSTANCE)
        {
            msg.unknownFields = UnknownFieldSet.newInstance();
        }

        throw HashUtils.unsupported(protoMsg);
    }

    @Override
    public final int getSerializedSize(MessageInfo message)
    {
        UnknownFieldSet uk = ((GeneratedMessage)message).unknownFields;
        int size = uk.memoizedSerializedSize;
        // A stored -1 means the size has not been computed yet; any other value, including 0 for
        // an empty set, is returned as it is.
        if (size == -1)
        {
            // Computed once, then cached on the unknown fields.
            int total = 0;
            for (int i = 0; i < uk.count; i++)
            {
                // The tag bits above the low three give the field number, so tag 26 yields field
                // 3.
                int fieldNumber = uk.tags[i] >>> 3;
                ByteData value = (ByteData) uk.objects[i];
                int groupTagSize = CodedOutput.computeVarintSize(8);
                int numberTagSize = CodedOutput.computeVarintSize(16);
                int numberSize = CodedOutput.computeVarintSize(fieldNumber) + numberTagSize;
                int valueTagSize = CodedOutput.computeVarintSize(24);
                int valueLength = value.size();
                // Each entry adds two group-tag sizes, the field number's varint size plus its tag
                // size, and the length-delimited size HashUtils gives for the value; HashUtils.sum
                // then folds these into the running total.
                total = HashUtils.sum(groupTagSize + groupTagSize, numberSize, HashUtils.lengthDelimitedSize(valueLength, valueLength, valueTagSize), total);
            }
            uk.memoizedSerializedSize = total;
            return total;
        }
        return size;
    }

    @Override
    public final GeneratedMessage newInstance()
    {
        if  (this.messageInfo instanceof GeneratedMessage)
        {
            // In the message classes shown, dynamicMethod(4) reaches case 3 and returns a new
            // empty instance.
            return (GeneratedMessage)((GeneratedMessage)this.messageInfo).dynamicMethod(4);
        }

        BuilderBase builder = (BuilderBase)((GeneratedMessage)this.messageInfo).dynamicMethod(5);
        return (GeneratedMessage)builder.build();
    }
}
