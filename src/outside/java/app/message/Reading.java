/*
 * Message type whose static setters store a value and set that field's own presence bit in
 * bitField0; no setter ever clears a bit. dynamicMethod answers runtime requests by selector, and
 * one default instance is registered when the class loads.
 */
package app.message;

public final class Reading extends app.message.GeneratedMessage {
	private Reading () {
	}
	private int bitField0;
	private long timestamp;
	private int extra;
	private int pressure;
	private boolean enabled;
	private boolean flagged;

	private static final Reading DEFAULT_INSTANCE;

	//timestamp
	public static void setTimestamp(Reading instance, long value) {
		instance.bitField0 |= 0x00000004;
		instance.timestamp = value;
	}

	//pressure
	public static void setPressure(Reading instance, int value) {
		instance.bitField0 |= 0x00000010;
		instance.pressure = value;
	}

	//enabled [bool]
	public static void setEnabled(Reading instance, boolean value) {
		instance.bitField0 |= 0x00000008;
		instance.enabled = value;
	}

	//flagged [bool]
	public static void setFlagged(Reading instance) {
		// Takes no value, so flagged can only be turned on, and bit 0x2 stays set once this is
		// called.
		instance.bitField0 |= 0x00000002;
		instance.flagged = true;
	}

	public static app.message.ReadingBuilder newBuilder() {
		return (ReadingBuilder) DEFAULT_INSTANCE.newBuilderForType();
	}

	@Override
	public final Object dynamicMethod(int i) {
		// Same selector offsets as Envelope: 3 returns schema info, 4 a fresh instance, 5 a
		// builder, 6 the default; unlisted values throw.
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
								"",
								""
						}
				);
			case 3:
				return new Reading();
			case 4:
				return new ReadingBuilder(DEFAULT_INSTANCE);
			case 5:
				return DEFAULT_INSTANCE;
			default:
				throw null;
		}
	}

	static {
		// Must run before registration and before newBuilder or dynamicMethod read the default.
		DEFAULT_INSTANCE = new Reading();
		GeneratedMessage.registerDefaultInstance(Reading.class, DEFAULT_INSTANCE);
	}
}
