/*
 * Builds and caches one ProtoSchema per message class, shared process-wide through INSTANCE. A
 * schema is derived from the RawMessageInfo that the factory's delegate returns for the class. The
 * ConcurrentHashMap allows lookups without locking.
 */
package analytics;

import j$.util.concurrent.ConcurrentHashMap;

import java.nio.charset.Charset;

public final class MessageSchemaRegistry {

    public static final MessageSchemaRegistry INSTANCE = new MessageSchemaRegistry();
    public final ConcurrentHashMap schemaCache;
    public final InfoFactory schemaFactory;

    public MessageSchemaRegistry() {
        schemaCache = new ConcurrentHashMap();
        schemaFactory = new InfoFactory(0);
    }

    public final ProtoSchema schemaFor(Class messageType) {
        Charset charset = Internal.UTF_8;
        if (messageType == null) {
            throw new NullPointerException("messageType");
        }
        ConcurrentHashMap cache = schemaCache;
        // A cache hit returns at once. A miss builds a schema, and concurrent misses may each
        // build one.
        ProtoSchema cached = (ProtoSchema) cache.get(messageType);
        if (cached == null) {
            InfoFactory factory = schemaFactory;
            factory.getClass();
            AuxiliarySchema extensionSchema = ProtoSchemas.SHARED_SCHEMA;
            LiteMessage.class.isAssignableFrom(messageType);
            RawMessageInfo rawInfo = ((InfoFactory) factory.delegate).rawInfoFor(messageType);
            ProtoSchema schema;
            // Bit 2 of the flags selects MessageSchemaImpl, built from the shared schema and the
            // default instance. For example, flags 3 gives 3 & 2 = 2 and takes this path, while
            // flags 1 goes to MessageFactory.
            if ((rawInfo.flags & 2) == 2) {
                AuxiliarySchema schemaA = ProtoSchemas.SHARED_SCHEMA;
                AuxiliarySchema schemaB = FieldSchemas.EXTENSION_SCHEMA;
                ProtoMessage defaultInstance = rawInfo.defaultInstance;
                schema = new MessageSchemaImpl(schemaA, defaultInstance);
            } else {
                int instanceDefaults = SchemaLoader.DEFAULT_VALUE;
                int listDefaults = ProtoConstants.DEFAULT_VALUE;
                AuxiliarySchema baseSchema = ProtoSchemas.SHARED_SCHEMA;
                // Extensions are passed only when kind() is not 2. Otherwise MessageFactory
                // receives null.
                AuxiliarySchema extensions = rawInfo.kind() - 1 != 1 ? FieldSchemas.EXTENSION_SCHEMA : null;
                int fieldDefaults = FieldSchemaLoader.DEFAULT_VALUE;
                schema = MessageFactory.create(rawInfo, baseSchema, extensions);
            }
            // putIfAbsent decides races: the first schema stored wins, and every caller gets that
            // same instance while losing builds are dropped.
            ProtoSchema existing = (ProtoSchema) cache.putIfAbsent(messageType, schema);
            if (existing != null) {
                return existing;
            }
            return schema;
        }
        return cached;
    }
}
