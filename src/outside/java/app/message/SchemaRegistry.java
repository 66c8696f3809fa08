/*
 * Caches one Schema per message class in a concurrent map. On first request it builds the schema
 * from the RawMessageInfo produced by the factory held in MessageInfoFactory.factories. Infos
 * whose flags have bit 2 set get a MessageSchema, and all others go through SchemaFactory.create.
 * Concurrent first requests may each build a schema, but only the first one stored is kept and
 * returned.
 */
package app.message;

import j$.util.concurrent.ConcurrentHashMap;

import java.nio.charset.Charset;

public final class SchemaRegistry 
{
    public static final SchemaRegistry INSTANCE = new SchemaRegistry();

    public final ConcurrentHashMap schemaCache = new ConcurrentHashMap();
    public final MessageInfoFactory factory = new MessageInfoFactory();

    public final Schema getSchema(Class<?> messageType) 
    {
        Charset chars = Charsets.UTF8;
        // A null class fails fast, with the parameter name as the message.
        if  (messageType == null) throw new NullPointerException("messageType");

        Schema schema = (Schema)this.schemaCache.get(messageType);
      
        if (schema == null) 
        {
            MessageInfoFactory reader = this.factory;
            ExtensionRegistry EMPTY_REGISTRY = SchemaUtil.EMPTY_REGISTRY;
            GeneratedMessage.class.isAssignableFrom(messageType);
            RawMessageInfo varint = ((MessageInfoFactory) reader.factories).createMessageInfo(messageType);
            if ((varint.flags & 2) == 2)
            {
                EMPTY_REGISTRY = SchemaUtil.EMPTY_REGISTRY;
                ExtensionRegistry defaultRegistry = DefaultRegistry.EMPTY_REGISTRY;
                MessageInfo info = varint.messageInfo;
                schema = new MessageSchema(EMPTY_REGISTRY, info);
            }
            else
            {
                int tt = IntDefaults.value;
                int vt = Defaults.NONE;
                EMPTY_REGISTRY = SchemaUtil.EMPTY_REGISTRY;
                // Syntax 2 gives a null extension registry, and any other syntax, such as 1 or 3,
                // uses DefaultRegistry.EMPTY_REGISTRY.
                ExtensionRegistry ext = varint.getSyntax() - 1 != 1 ? DefaultRegistry.EMPTY_REGISTRY : null;
                tt = IntFlags.DEFAULT;

                schema = SchemaFactory.create(varint, EMPTY_REGISTRY, ext);
            }

            // If another thread stored a schema first, putIfAbsent returns it and that one is
            // returned, so all callers share one instance per class.
            Schema cs = (Schema) this.schemaCache.putIfAbsent(messageType, schema);
            if (cs != null) return cs;
        }
        return schema;
    }
}
