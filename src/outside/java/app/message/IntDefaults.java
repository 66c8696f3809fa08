/*
 * Holds a zero int constant and reads SchemaRegistry.INSTANCE at initialization, which loads that
 * class.
 */
package app.message;

public abstract class IntDefaults
{
    public static final int value;

    static
    {
        value = 0;
        SchemaRegistry registry = SchemaRegistry.INSTANCE;
    }
}
