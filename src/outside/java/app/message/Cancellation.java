/*
 * Immutable holder for a cancellation cause; both shared instances carry a null cause, and both
 * stay null themselves when LatchBase.DISABLE_CAUSES is set.
 */
package app.message;

import java.util.concurrent.CancellationException;

public final class Cancellation {
	public static Cancellation UNCANCELLED;
	public static Cancellation CANCELLED;
	public final Throwable cause;

	public Cancellation(CancellationException cause) {
		this.cause = cause;
	}

	static {
		if (LatchBase.DISABLE_CAUSES) {
			UNCANCELLED = null;
			CANCELLED = null;
		} else {
			UNCANCELLED = new Cancellation((CancellationException) null);
			CANCELLED = new Cancellation((CancellationException) null);
		}
	}
}
