/*
 * Message carrying a name string and a repeated item list, both starting empty, with its default
 * instance registered when the class loads. dynamicMethod answers the GeneratedMessage base by
 * mode and builds through LiteBuilder.
 */
package analytics;

import java.util.List;

public final class NamedListMessage extends GeneratedMessage {
    private static final NamedListMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private String name_;
    private ItemsList items_;

    public NamedListMessage() {
        // Both fields start as non-null empty values, so getName and getItemsList return empties
        // on a fresh message.
        this.name_ = "";
        this.items_ = ProtoEmptyLists.EMPTY_LIST;
    }

    static {
        NamedListMessage defaultInstance = new NamedListMessage();
        GeneratedMessage.registerDefaultInstance(
                NamedListMessage.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    @Override
    public final Object dynamicMethod(int i) {
        // Mode 1 gives byte 1, 3 the schema info, 4 a new message, 5 a LiteBuilder and 6 the
        // default; mode 2 and any other value throw NullPointerException.
        int i2 = i - 1;
        if (i2 != 0) {
            if (i2 != 2) {
                if (i2 != 3) {
                    if (i2 != 4) {
                        if (i2 != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new LiteBuilder(DEFAULT_INSTANCE);
                }
                return new NamedListMessage();
            }
            // Here ItemMessage.class sits last in the schema objects, while ItemListMessage places
            // it third.
            Object[] objectArr = {"", "", "", ItemMessage.class};
            return new RawMessageInfo(
                    DEFAULT_INSTANCE,
                    "",
                    objectArr);
        }
        return (byte) 1;
    }

    public final String getName() {
        return name_;
    }

    public final List getItemsList() {
        return items_;
    }
}
