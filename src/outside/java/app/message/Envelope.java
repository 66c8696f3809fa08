/*
 * Message type whose static setters write straight into an instance. Each scalar setter also sets
 * its own presence bit in bitField0, while status, reading and payload share one value slot whose
 * case number records which of them was stored last, so setting one replaces the other.
 * dynamicMethod answers runtime requests chosen by a numeric selector, and one default instance is
 * built and registered when the class loads.
 */
package app.message;

public final class Envelope extends app.message.GeneratedMessage {
	private Envelope () {
	}
	private int bitField0;
	private int kind;
	private int typeId;
	private int valueCase;
	private Object value;

	private static final Envelope DEFAULT_INSTANCE;

	//sample
	public static void setSample(Envelope instance, PurchaseAction value) {
		instance.typeId = value.getValue();
		instance.bitField0 |= 0x00000002;
	}

	//status
	public static void setStatus(Envelope instance, Status value) {
		instance.value = value;
		instance.valueCase = 2;
	}

	//reading
	public static void setReading(Envelope instance, Reading value) {
		instance.value = value;
		instance.valueCase = 3;
	}

	//payload
	public static void setPayload(Envelope instance, Payload value) {
		instance.value = value;
		instance.valueCase = 4;
	}

	//kind, stored as the given number minus one
	public static void setKind(Envelope instance, int value) {
		// For example, passing 1 stores 0; the low bit of bitField0 still records that kind was
		// set even when the stored value is zero.
		instance.kind = value - 1;
		instance.bitField0 |= 0x00000001;
	}

	public final app.message.Payload getPayload() {
		// Returns the payload only while case 4 holds; if status or reading was set last, or
		// nothing was set, the shared default Payload is returned instead of null.
		if (valueCase == 4)
			return (Payload) value;
		return Payload.getDefaultInstance();
	}

	public static app.message.EnvelopeBuilder newBuilder() {
		return (EnvelopeBuilder) DEFAULT_INSTANCE.newBuilderForType();
	}

	@Override
	public final Object dynamicMethod(int i) {
		// Selectors are offset by one: 1 returns the byte 1, 3 schema info, 4 a fresh instance, 5
		// a builder over the default, 6 the default itself; 2 and any other value reach throw
		// null, which raises NullPointerException.
		switch (i - 1) {
			case 0:
				return Byte.valueOf((byte) 1);
			case 2:
				return new RawMessageInfo(
						DEFAULT_INSTANCE,
						"",
						new Object[]{
								"",
								"",
								"",
								"",
								FieldTypes.ENUM_FIELD,
								Status.class,
								Reading.class,
								Payload.class,
								"",
								FieldTypes.MESSAGE_FIELD
						}
				);
			case 3:
				return new Envelope();
			case 4:
				return new EnvelopeBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
			default:
				throw null;
		}
	}

	static {

		// The default instance must exist before it is registered and before newBuilder or
		// dynamicMethod read it.
		DEFAULT_INSTANCE = new Envelope();
		GeneratedMessage.registerDefaultInstance(Envelope.class, DEFAULT_INSTANCE);
	}
}
