/*
 * Immutable wrapper for a failure's throwable; two shared instances carry fixed error messages for
 * a failed finish and for a missing exception.
 */
package app.message;

import app.core2.ErrorMessage;

public final class Failure {
	public static final Failure NULL_EXCEPTION;
	public static final Failure FINISH_FAILURE;
	public final Throwable exception;

	public Failure(Throwable exception) {
		if (exception == null) {
			// throw null raises NullPointerException, so no Failure can ever hold a null
			// exception.
			throw null;
		} else {
			this.exception = exception;
		}
	}

	static {
		FINISH_FAILURE = new Failure(new ErrorMessage("Failure occurred while trying to finish a future.", 2));
		NULL_EXCEPTION = new Failure(new ErrorMessage("Failure.exception is unexpectedly null.", 3));
	}

}
