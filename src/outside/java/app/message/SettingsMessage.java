/*
 * Defines a generated message with flag, count, name, list and options fields. Its behaviour is
 * reached through dynamicMethod: method 1 returns 1, 3 a RawMessageInfo, 4 a new instance, 5 a
 * DefaultBuilder and 6 the default instance. Any other number throws NullPointerException. The
 * default instance is registered when the class is initialized.
 */
package app.message;

public final class SettingsMessage extends GeneratedMessage
{
    /**
     * Defaults use an empty string and the shared EmptyLists.EMPTY and
     * MutableArrayList.EMPTY_LIST, so a fresh message allocates no lists.
     */
    public SettingsMessage()
    {
        name_ = "";
        items_ = EmptyLists.EMPTY;
        entries_ = MutableArrayList.EMPTY_LIST;
    }

    private static final SettingsMessage DEFAULT_INSTANCE;
    static { DEFAULT_INSTANCE = new SettingsMessage(); GeneratedMessage.registerDefaultInstance(SettingsMessage.class, DEFAULT_INSTANCE); }

    private int bitField0_;
    private boolean active_;
    private boolean enabled_;
    private int count_;
    private String name_;
    private StringList items_;
    private ProtoList entries_;
    private Options options_;

    @Override
    public final Object dynamicMethod(int method)
    {
        switch (method - 1)
        {
            case 0: return (byte) 1;
            case 2: {
                // Among its other entries, the info array holds FieldTypes.LIST, FieldTypes.STRING
                // and OptionMessage.class.
                Object pi[] = {"","","",FieldTypes.LIST,"",FieldTypes.STRING,"",OptionMessage.class,"","",""}; 
                GeneratedMessage defaultInstance = SettingsMessage.DEFAULT_INSTANCE;
                return new RawMessageInfo(defaultInstance,"",pi); }
            case 3: return new SettingsMessage();
            case 4: return new DefaultBuilder(SettingsMessage.DEFAULT_INSTANCE);
            case 5: return SettingsMessage.DEFAULT_INSTANCE;
            default: throw null;
        }
    }
}
