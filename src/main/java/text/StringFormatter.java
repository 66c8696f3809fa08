package text;

/**
 * Starts the text of a value class's toString.
 */
public final class StringFormatter {
    private StringFormatter() {
    }

    public static StringBuilder builderOf(String prefix, int first, String second, int third, String fourth) {
        return new StringBuilder().append(prefix).append(first).append(second).append(third).append(fourth);
    }
}
