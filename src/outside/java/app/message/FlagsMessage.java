/*
 * Declares a generated message with two boolean fields and a presence bit field. It registers its
 * default instance with GeneratedMessage when the class is initialized.
 */
package app.message;

public final class FlagsMessage extends GeneratedMessage
{
    public FlagsMessage()
    {}

    private static final FlagsMessage DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new FlagsMessage(); GeneratedMessage.registerDefaultInstance(FlagsMessage.class, DEFAULT_INSTANCE); }

    private int bitField0_;
    private boolean active_;
    private boolean enabled_;

    @Override
    public final Object dynamicMethod(int method)
    {
        // Subtracting one maps method 1 to the byte 1, method 3 to a RawMessageInfo, 4 to a new
        // instance, 5 to a DefaultBuilder and 6 to the default instance; any other number, 2
        // included, throws NullPointerException.
        switch (method - 1)
        {
            case 0: return (byte) 1;
            case 2: { 
                Object data[] = {"","","", }; 
                GeneratedMessage defaultInstance = FlagsMessage.DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance,"",data); 
            }
            case 3: return new FlagsMessage();
            case 4: return new DefaultBuilder(FlagsMessage.DEFAULT_INSTANCE);
            case 5: return FlagsMessage.DEFAULT_INSTANCE;
            default: throw null;
        }
    }
}
