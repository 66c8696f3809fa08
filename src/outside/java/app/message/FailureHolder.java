/*
 * Holder for a throwable that is stored as given, with no null check, unlike Failure.
 */
package app.message;

import app.core3.ErrorMessage;

public final class FailureHolder {
	public final Throwable exception;

	static {
		new FailureHolder(new ErrorMessage("Failure occurred while trying to finish a future.", 4));
	}

	public FailureHolder(Throwable exception) {
		boolean disableCauses = LatchBase.DISABLE_CAUSES;
		this.exception = exception;
	}
}
