/*
 * A lite protocol message with an int version, a bit field and four string fields that start
 * empty; only version and details can be read. The class builds one default instance at load time
 * and registers it with LiteMessage. invokeMethod is the single dispatch point the base class
 * calls for initialization status, schema info, new instances, builders and the default instance.
 */
package analytics;

public final class DiagnosticsMessage extends LiteMessage {
    private int version;
    private static final DiagnosticsMessage DEFAULT_INSTANCE;
    private int bitField;
    private String name = "";
    private String label = "";
    private String summary = "";
    private String details = "";

    static {
        DiagnosticsMessage defaultInstance = new DiagnosticsMessage();
        DEFAULT_INSTANCE = defaultInstance;
        LiteMessage.registerDefaultInstance(DiagnosticsMessage.class, defaultInstance);
    }

    public static DiagnosticsMessage defaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public final Object invokeMethod(int method) {
        // After subtracting one, 1 returns the Byte 1, 3 returns schema info, and 4 returns a
        // fresh instance. 5 returns a builder over the default instance and 6 returns the default
        // itself. 2, or any other code, reaches throw null, which raises a NullPointerException.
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
                DiagnosticsMessage dummyInstance = new DiagnosticsMessage();
                return dummyInstance;
            }
            // The six placeholder entries and the empty info string are what RawMessageInfo
            // receives to describe this message's fields.
            Object[] defaultInstance = new Object[]{"", "", "", "", "", ""};
            DiagnosticsMessage defaultInstance2 = DEFAULT_INSTANCE;
            RawMessageInfo messageInfo = new RawMessageInfo(defaultInstance2,
                    "",
                    defaultInstance);
            return messageInfo;
        }
        Byte initialized = 1;
        return initialized;
    }

    public final int getVersion() {
        return version;
    }

    public final String getDetails() {
        return details;
    }
}
