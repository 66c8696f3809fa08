/*
 * Exposes a public int constant that the static initializer sets to zero.
 */
package app.message;

import java.util.Collections;
import java.util.Map;

public abstract class IntConstants
{
    public static final int value;

    static
    {
        value = 0;
        Map emptyMap = Collections.emptyMap();
    }
}
