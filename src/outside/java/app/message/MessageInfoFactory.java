/*
 * Combines schema factories and writes nested messages, keeping one untyped field whose meaning
 * depends on the constructor: an array of factories, a combined factory, or a CodedWriter linked
 * back to this object. Lookups try the first two factories in order and use the first that
 * supports the type. The write methods emit a nested message either between start and end group
 * tags or as a length-prefixed field.
 */
package app.message;

import java.nio.charset.Charset;

import app.io.ParseException;

public final class MessageInfoFactory implements SchemaFactory {
	public static final SchemaRegistry EMPTY_FACTORY;
	public final Object factories;

	public MessageInfoFactory(SchemaFactory... factories) {
		this.factories = factories;
	}

	public void writeGroup(int fieldNumber, Object object, Schema schema) throws ParseException {
		MessageInfo mess = (MessageInfo) object;
		CodedWriter output = (CodedWriter) factories;
		// Wire type 3 opens the group and 4 closes it, and both tags carry the same field number.
		output.writeTag(fieldNumber, 3);
		schema.writeTo(mess, output.writer);
		output.writeTag(fieldNumber, 4);
	}

	public void writeMessage(int fieldNumber, Object object, Schema schema) throws ParseException {
		MessageInfo mess = (MessageInfo) object;
		CodedWriter output = (CodedWriter) factories;
		// For field 5 the tag is 5<<3|2 = 40|2 = 42; the size follows, so a reader can skip the
		// body.
		output.writeVarint(fieldNumber << 3 | 2);
		output.writeVarint(mess.serializedSize(schema));
		schema.writeTo(mess, output.writer);
	}


	@Override
	public boolean isSupported(Class<?> messageType) {
		// Only the first two entries are consulted, so the array must hold at least two factories,
		// and the earlier one wins.
		for (int i = 0; i < 2; ++i) {
			if (((SchemaFactory[]) this.factories)[i].isSupported(messageType)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public RawMessageInfo createMessageInfo(Class<?> messageType) {
		for (int i = 0; i < 2; ++i) {
			SchemaFactory factory = ((SchemaFactory[]) this.factories)[i];
			if (factory.isSupported(messageType)) {
				return factory.createMessageInfo(messageType);
			}
		}

		throw new UnsupportedOperationException("No factory is available for message type: " + messageType.getName());
	}

	public MessageInfoFactory() {
		MessageRuntime runtime = MessageRuntime.INSTANCE;
		MessageInfoFactory combined = new MessageInfoFactory(SchemaRegistry.DEFAULT_INSTANCE, EMPTY_FACTORY);
		Charset charset = TextEncoding.CHARSET;
		this.factories = combined;
	}

	public MessageInfoFactory(CodedWriter object) {
		Charset charset = TextEncoding.CHARSET;
		this.factories = object;
		// Links the writer back to this object, so schemas writing through output.writer reach it.
		object.writer = this;
	}

	static {
		EMPTY_FACTORY = new SchemaRegistry(3);
	}

}
