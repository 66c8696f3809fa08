package app.message;

public abstract class Defaults {
	public static final int NONE;

	static {
		NONE = 0;
		// reading the field forces the runtime's class initialization
		MessageRuntime runtime = MessageRuntime.INSTANCE;
	}
}
