/*
 * Node for a waiting thread; the no-arg form records the calling thread via LatchBase.HELPER,
 * while the int form leaves it null.
 */
package app.message;

public final class Waiter {
	public static final Waiter LOCAL_EMPTY;
	public volatile Thread thread;
	public volatile Waiter next;

	public Waiter(int unused) {
	}

	public Waiter() {
		LatchBase.HELPER.setThread(this, Thread.currentThread());
	}

	static {
		LOCAL_EMPTY = new Waiter(0);
	}
}
