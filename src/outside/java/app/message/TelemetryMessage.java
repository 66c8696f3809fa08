/*
 * Holds telemetry fields plus a bit field that records which of them have been set. Each static
 * setter stores one field and ORs in its own bit: host 0x1, path 0x2, label 0x4, port 0x8, start
 * time 0x10, end time 0x20, flag 0x40, code 0x80, level 0x100 and version 0x200. No shown method
 * clears a bit, so bits only accumulate. dynamicMethod uses the same shifted switch as the other
 * messages, and its builders are VersionStampBuilder instances.
 */
package app.message;

public final class TelemetryMessage extends GeneratedMessage
{
    public TelemetryMessage()
    {
        host_ = "";
        path_ = "";
        label_ = "";
    }

    private static final TelemetryMessage DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new TelemetryMessage(); GeneratedMessage.registerDefaultInstance(TelemetryMessage.class, DEFAULT_INSTANCE); }

    private int bitField0_;
    private boolean flag_;
    private int level_;
    private int code_;
    private String host_;
    private String path_;
    private int port_;
    private String label_;
    private long startTime_;
    private long endTime_;
    private long version_;

    public static void setCode(TelemetryMessage z, int value)
    {
        z.bitField0_ |= 0x0080;
        z.code_ = value;
    }

    public static void setLevel(TelemetryMessage z, int value)
    {
        z.bitField0_ |= 0x0100;
        z.level_ = value;
    }

    public static void setPort(TelemetryMessage z, int value)
    {
        // Because each setter ORs in a separate bit, setting port and then flag leaves bitField0_
        // at 0x48.
        z.bitField0_ |= 0x0008;
        z.port_ = value;
    }

    public static void setStartTime(TelemetryMessage z, long value)
    {
        z.bitField0_ |= 0x0010;
        z.startTime_ = value;
    }

    public static void setEndTime(TelemetryMessage z, long value)
    {
        z.bitField0_ |= 0x0020;
        z.endTime_ = value;
    }

    public static void setVersion(TelemetryMessage z)
    {
        z.bitField0_ |= 0x0200;
        // Takes no value and always stores the same literal.
        z.version_ = 772604006L;
    }

    public static void setLabel(TelemetryMessage z, String value)
    {
        // getClass throws NullPointerException on a null label before any field changes; setPath
        // has no such check and stores null.
        value.getClass();
        z.bitField0_ |= 0x0004;
        z.label_ = value;
    }

    public static void setFlag(TelemetryMessage z, boolean value)
    {
        z.bitField0_ |= 0x0040;
        z.flag_ = value;
    }

    public static void clearHost(TelemetryMessage z)
    {
        // Sets the host bit and stores the empty string as the host.
        z.bitField0_ |= 0x0001;
        z.host_ = "";
    }

    public static void setPath(TelemetryMessage z, String value)
    {
        z.bitField0_ |= 0x0002;
        z.path_ = value;
    }

    public static VersionStampBuilder newBuilder()
    {
        // The cast relies on newBuilderForType returning a VersionStampBuilder, which is the type
        // dynamicMethod(5) constructs here.
        return (VersionStampBuilder) DEFAULT_INSTANCE.newBuilderForType();
    }

    @Override
    public final Object dynamicMethod(int method)
    {
        switch (method - 1)
        {
            case 0: return (byte) 1;
            case 2: {
                Object pi[] = {"","","","", "","","","", "","","",}; 
                GeneratedMessage defaultInstance = TelemetryMessage.DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance,"",pi); }
            case 3: return new TelemetryMessage();
            case 4: return new VersionStampBuilder(DEFAULT_INSTANCE);
            case 5: return DEFAULT_INSTANCE;
            default: throw null;
        }
    }
}
