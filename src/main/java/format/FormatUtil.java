package format;

/**
 * Ends the text of a value class's toString.
 */
public final class FormatUtil {
    private FormatUtil() {
    }

    public static String finish(int last, String suffix, StringBuilder builder) {
        return builder.append(last).append(suffix).toString();
    }
}
