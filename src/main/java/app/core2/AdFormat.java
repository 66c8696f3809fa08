/*
 * Lists three ad formats, each carrying a fixed string label.
 */
package app.core2;

public enum AdFormat {
    HTML_DISPLAY("htmlDisplay"),
    NATIVE_DISPLAY("nativeDisplay"),
    VIDEO("video");

    private final String value;

    AdFormat(String value) {
        this.value = value;
    }

    /**
     * Returns the label, not the constant name.
     */
    @Override
    public final String toString() {
        return this.value;
    }
}
