/*
 * IllegalArgumentException whose message reports an unpaired surrogate index, built by
 * StringFormatter from both ints.
 */
package analytics;

import core.StringFormatter;

public final class UnpairedSurrogateException extends IllegalArgumentException {
    public UnpairedSurrogateException(int i, int i2) {
        super(StringFormatter.format(i2, i, (byte) 32, "Unpaired surrogate at index ", ""));
    }
}
