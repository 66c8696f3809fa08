/*
 * Checked exception that carries only a message string, no cause.
 */
package types.impl;

public final class DecodeException extends Exception {
    public DecodeException(String str) {
        super(str);
    }
}
