/*
 * Holds a message type with an enabled flag and a count, recording in a bit field which of them
 * were set. Builders come from the shared default instance. dynamicMethod answers runtime requests
 * for new instances, builders, metadata and a lazily created parser.
 */
package app.core2;

public final class Settings extends GeneratedMessageLite {
    private static final Settings DEFAULT_INSTANCE;
    public static final int COUNT_FIELD_NUMBER = 2;
    public static final int ENABLED_FIELD_NUMBER = 1;
    private int bitField;
    private boolean enabled;
    private int count;

    private static volatile MessageParser PARSER;

    public static SettingsBuilder newBuilder() {
        return (SettingsBuilder)DEFAULT_INSTANCE.createBuilder();
    }

    public final void setEnabled(final boolean value) {
        // Bit 1 marks enabled as set, and setCount uses bit 2.
        bitField |= 1;
        enabled = value;
    }

    public final void setCount(final int value) {
        bitField |= 2;
        count = value;
    }

    @Override
    public final Object dynamicMethod(final MethodToInvoke method, final GeneratedMessageLite arg) {
        // Dispatches on the position of the requested operation.
        switch (method.ordinal()) {
            case 3: // new mutable instance
                return new Settings();
            case 5: // default instance
                return DEFAULT_INSTANCE;
            case 4: // new builder
                return new SettingsBuilder(DEFAULT_INSTANCE);
            case 0: // memoized "is initialized" flag
                // Returns 1 as the initialized flag, and no field checks are made.
                return (byte)1;
            case 2: // message info
                final Object[] objects = new Object[] {"", "", ""};
                final Settings defaultInstance = DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance, "", objects);
            case 6: // parser, created lazily
                // The volatile read skips the lock once the parser exists. The second read inside
                // the lock stops two threads from both creating one.
                MessageParser result = PARSER;
                if (result == null) {
                    synchronized (Settings.class) {
                        result = PARSER;
                        if (result == null) {
                            result = new LazyMessageParser(DEFAULT_INSTANCE);
                            PARSER = result;
                        }
                    }
                }
                return result;
            default:
                throw null;
        }
    }

    public final boolean isEnabled() {
        return enabled;
    }

    static {
        // Must run before any use of newBuilder or dynamicMethod, which read DEFAULT_INSTANCE.
        DEFAULT_INSTANCE = new Settings();
        GeneratedMessageLite.registerDefaultInstance(Settings.class, DEFAULT_INSTANCE);
    }
}
