/*
 * Message with a type code, a label, a nested SubMessage and three booleans, whose default
 * instance is registered when the class loads. dynamicMethod is the one entry point the
 * GeneratedMessage base calls to get schema info, a new instance, a ConfigBuilder or the shared
 * default, chosen by mode. Bits in bitField0_ record which fields are present.
 */
package analytics;

public final class ConfigMessage extends GeneratedMessage {
    private static final ConfigMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private int typeCode_;
    private String label_;
    private SubMessage subMessage_;
    private boolean enabled_;
    private boolean active_;
    private boolean visible_;

    public ConfigMessage() {
        this.label_ = "";
    }

    static {
        ConfigMessage defaultInstance = new ConfigMessage();
        GeneratedMessage.registerDefaultInstance(
                ConfigMessage.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    public static ConfigBuilder newBuilder() {
        return (ConfigBuilder) DEFAULT_INSTANCE.newBuilderInstance();
    }

    @Override
    public final Object dynamicMethod(int mode) {
        // Modes shift down by one: mode 1 returns byte 1, 3 the schema info, 4 a new message, 5 a
        // builder and 6 the default instance. Mode 2 and any other value reach throw null, which
        // raises NullPointerException.
        int i = mode - 1;
        if (i != 0) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        if (i != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new ConfigBuilder(DEFAULT_INSTANCE);
                }
                return new ConfigMessage();
            }
            Object[] objs = {
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    ""
            };
            ConfigMessage cm = DEFAULT_INSTANCE;
            return new RawMessageInfo(cm,
                    "",
                    objs);
        }
        return (byte) 1;
    }

    public final boolean hasCode() {
        return (bitField0_ & 1) != 0;
    }

    public final int getTypeCode() {
        return typeCode_;
    }

    public final String getLabel() {
        return label_;
    }

    public final SubMessage getSubMessage() {
        SubMessage m = subMessage_;
        // An unset sub-message reads as SubMessage's default instance, so this getter does not
        // return null.
        return m == null ? SubMessage.getDefaultInstance() : m;
    }

    public final boolean isEnabled() {
        return enabled_;
    }

    public final boolean isActive() {
        return active_;
    }

    public final boolean hasExtra() {
        return (bitField0_ & 32) != 0;
    }

    public final boolean isVisible() {
        return visible_;
    }

    public final void setLabel(String s) {
        // Bit 2 records that the label was set. hasCode reads bit 1 and hasExtra reads bit 32, so
        // setLabel leaves both of them as they were.
        bitField0_ |= 2;
        label_ = s;
    }
}
