/*
 * Defines a generated message type whose single default instance is created and registered once,
 * when the class initializes, and whose dynamicMethod answers generic requests by index.
 */
package analytics;

public final class AppInfoMessage extends GeneratedMessage {
    private static final AppInfoMessage defaultInstance;
    private int bitField;
    private String packageName = "";
    private String versionName = "";

    static {
        AppInfoMessage appInfoMessage = new AppInfoMessage();
        defaultInstance = appInfoMessage;
        GeneratedMessage.registerDefaultInstance(AppInfoMessage.class, appInfoMessage);
    }

    // Answers the generated-message operation selected by the given index.
    @Override
    public final Object dynamicMethod(int method) {
        // Shifts by one: method 1 returns byte 1, 3 a MessageLayout over the default instance, 4 a
        // new empty message, 5 a builder over the default, 6 the default itself; 2 and all others
        // reach throw null, which raises NullPointerException.
        int index = method - 1;
        if (index != 0) {
            if (index != 2) {
                if (index != 3) {
                    if (index != 4) {
                        if (index != 5) {
                            throw null;
                        }
                        return AppInfoMessage.defaultInstance;
                    }
                    return new AppInfoMessageBuilder(AppInfoMessage.defaultInstance);
                }
                return new AppInfoMessage();
            }
            Object[] objects = {"", "", ""};
            AppInfoMessage instance = AppInfoMessage.defaultInstance;
            return new MessageLayout(instance, "", objects);
        }
        return (byte) 1;
    }
}
