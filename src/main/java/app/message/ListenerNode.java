/*
 * Holds one listener entry, a runnable paired with an executor, linked through next into a chain;
 * EMPTY is a shared node with both fields null.
 */
package app.message;

import java.util.concurrent.Executor;

public final class ListenerNode {
	public static final ListenerNode EMPTY;
	public final Runnable runnable;
	public final Executor executor;
	public ListenerNode next;

	public ListenerNode() {
		this.runnable = null;
		this.executor = null;
	}

	public ListenerNode(Runnable runnable, Executor executor) {
		this.runnable = runnable;
		this.executor = executor;
	}

	static {
		EMPTY = new ListenerNode();
	}
}
