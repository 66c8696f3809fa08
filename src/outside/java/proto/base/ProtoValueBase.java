/*
 * Abstract subclass of ProtoValue that adds no members of its own.
 */
package proto.base;

public abstract class ProtoValueBase extends ProtoValue {}
