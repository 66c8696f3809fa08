/*
 * Shares one ExtensionRegistry built with argument 1, and reads SchemaRegistry.INSTANCE during
 * initialization, which loads that class.
 */
package app.message;

public abstract class DefaultRegistry
{
    public static final ExtensionRegistry EMPTY_REGISTRY = new ExtensionRegistry(1);
    
    static
    {
        SchemaRegistry schemaRegistry = SchemaRegistry.INSTANCE;
    }
}
