/*
 * Holds one constant fixed at zero; the static block first reads MessageSchemaRegistry.INSTANCE,
 * which initialises that class.
 */
package analytics;

public abstract class ProtoConstants {
    public static final int DEFAULT_VALUE;

    static {
        MessageSchemaRegistry registry = MessageSchemaRegistry.INSTANCE;
        DEFAULT_VALUE = 0;
    }
}
