/*
 * Message holding a repeated item list and an optional options sub-message, with its default
 * instance registered at class load. dynamicMethod answers the GeneratedMessage base by mode and
 * uses LiteBuilder as its builder.
 */
package analytics;

import java.util.List;

public final class ItemListMessage extends GeneratedMessage {
    private static final ItemListMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private ItemsList items_;
    private ItemOptions options_;

    public ItemListMessage() {
        // Starts from the shared empty list, so getItemsList returns an empty list on a fresh
        // message instead of null.
        this.items_ = ProtoEmptyLists.EMPTY_LIST;
    }

    static {
        ItemListMessage defaultInstance = new ItemListMessage();
        GeneratedMessage.registerDefaultInstance(
                ItemListMessage.class, defaultInstance);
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
                return new ItemListMessage();
            }
            // The schema objects include ItemMessage.class.
            Object[] objectArr = {"", "", ItemMessage.class, ""};
            return new RawMessageInfo(DEFAULT_INSTANCE, "", objectArr);
        }
        return (byte) 1;
    }

    public final List getItemsList() {
        return this.items_;
    }

    public final ItemOptions getOptions() {
        ItemOptions options = this.options_;
        // Absent options read as ItemOptions' default instance rather than null.
        return options == null ? ItemOptions.getDefaultInstance() : options;
    }
}
