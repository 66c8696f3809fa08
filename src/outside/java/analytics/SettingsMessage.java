/*
 * A lite protocol message holding an int mode, which starts at 1, a list of ItemMessage entries
 * and a bit field. Its default instance is built and registered with LiteMessage at class load.
 * invokeMethod answers the base class's requests in the same way as the other messages here.
 */
package analytics;

public final class SettingsMessage extends LiteMessage {
    private int mode = 1;
    private static final SettingsMessage DEFAULT_INSTANCE;
    private ItemList items;
    private int bitField;

    static {
        SettingsMessage defaultInstance = new SettingsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefaultInstance(SettingsMessage.class, defaultInstance);
    }

    public SettingsMessage() {
        // Every new instance starts with the shared EmptyItems.EMPTY list, so items is never null
        // after construction.
        ItemList emptyItems = EmptyItems.EMPTY;
        items = emptyItems;
    }

    @Override
    public final Object invokeMethod(int method) {
        // After subtracting one, 1, 3, 4, 5 and 6 return the initialized Byte, schema info, a new
        // instance, a builder and the default instance. Any other code throws a
        // NullPointerException.
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    LiteBuilder destinationMessage = new LiteBuilder(DEFAULT_INSTANCE);
                    return destinationMessage;
                }
                SettingsMessage dummyInstance = new SettingsMessage();
                return dummyInstance;
            }
            // This field description names ProtoFields.MODE_TYPE and ItemMessage.class alongside
            // placeholder strings.
            Object[] defaultInstance = new Object[]{"", "", ProtoFields.MODE_TYPE, "", ItemMessage.class};
            SettingsMessage defaultInstance2 = DEFAULT_INSTANCE;
            RawMessageInfo messageInfo = new RawMessageInfo(defaultInstance2,
                    "",
                    defaultInstance);
            return messageInfo;
        }
        Byte initialized = 1;
        return initialized;
    }
}
