/*
 * Abstract binder base that passes a null first argument and zero flags to StubBase.
 */
package app.message;

import app.ipc.StubBase;

public abstract class BinderBase extends StubBase implements RemoteService {
	public static final int DEFAULT_FLAGS;

	static {
		DEFAULT_FLAGS = 0;
	}

	protected BinderBase() {
		super(null, DEFAULT_FLAGS);
	}

}
