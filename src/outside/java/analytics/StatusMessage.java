/*
 * Message with a status code, message text, a ready flag and repeated items, whose default
 * instance is registered at class load and returned by getDefaultInstance. dynamicMethod answers
 * the GeneratedMessage base by mode, and its schema objects include StatusCodeVerifier.INSTANCE.
 * getStatusCode maps the stored raw number into the range 1 to 7, and unknown values fall back to
 * 1.
 */
package analytics;

public final class StatusMessage extends GeneratedMessage {
    private static final StatusMessage DEFAULT_INSTANCE;
    private int bitField0_;
    private String message_;
    private int statusCode_;
    private boolean ready_;
    private ItemsList items_;

    public StatusMessage() {
        this.message_ = "";
        this.items_ = ProtoEmptyLists.EMPTY_LIST;
    }

    public static StatusMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    static {
        StatusMessage defaultInstance = new StatusMessage();
        GeneratedMessage.registerDefaultInstance(
                StatusMessage.class, defaultInstance);
        DEFAULT_INSTANCE = defaultInstance;
    }

    @Override
    public final Object dynamicMethod(int mode) {
        // Mode 1 yields byte 1, 3 the schema info, 4 a new message, 5 a LiteBuilder and 6 the
        // default; mode 2 and any other value throw NullPointerException.
        int mInt = mode - 1;
        if (mInt != 0) {
            if (mInt != 2) {
                if (mInt != 3) {
                    if (mInt != 4) {
                        if (mInt != 5) {
                            throw null;
                        }
                        return DEFAULT_INSTANCE;
                    }
                    return new LiteBuilder(DEFAULT_INSTANCE);
                }
                return new StatusMessage();
            }
            Object[] objArray = {
                    "",
                    "",
                    StatusCodeVerifier.INSTANCE,
                    "",
                    "",
                    "",
            };
            GeneratedMessage defaultInstance = DEFAULT_INSTANCE;
            return new RawMessageInfo(defaultInstance,
                    "",
                    objArray);
        }
        return (byte) 1;
    }

    public final boolean hasStatus() {
        // Presence bits are 1 for status, 2 for message and 4 for items; the getters return the
        // stored value whether or not its bit is set.
        return (bitField0_ & 1) != 0;
    }

    public final boolean hasMessage() {
        return (bitField0_ & 2) != 0;
    }

    public final String getMessage() {
        return message_;
    }

    public final boolean hasItems() {
        return (bitField0_ & 4) != 0;
    }

    public final boolean isReady() {
        return ready_;
    }

    public final ItemsList getItems() {
        return items_;
    }

    public final int getItemsCount() {
        // Counts the stored list, which is the shared empty list on a fresh message, so the count
        // is 0 there.
        return items_.size();
    }

    public final int getStatusCode() {
        int n;
        // Raw values 0 to 6 map to 1 to 7 by adding one. Any other value, for example 9 or -1,
        // gives 0 and falls back to 1 below, so raw 0 and unknown values both return 1.
        int i = statusCode_;
        switch (i) {
            case 0:
                n = 1;
                break;
            case 1:
                n = 2;
                break;
            case 2:
                n = 3;
                break;
            case 3:
                n = 4;
                break;
            case 4:
                n = 5;
                break;
            case 5:
                n = 6;
                break;
            case 6:
                n = 7;
                break;
            default:
                n = 0;
                break;
        }
        // 0 marks an unrecognised raw value, which is reported as 1, the same result as raw 0.
        if (n == 0) {
            return 1;
        }
        return n;
    }
}
